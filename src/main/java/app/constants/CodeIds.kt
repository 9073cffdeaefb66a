/*
 * Groups integer code constants in one object, each named after its own value, so callers compare
 * against the number itself; being const val, each use is inlined into the calling code.
 */
package app.constants

object CodeIds {

    const val CODE_10000020 = 10000020
    const val CODE_10000101 = 10000101
    const val CODE_10000402 = 10000402
    const val CODE_100000004 = 100000004
    const val CODE_100000005 = 100000005

    /**
     * These two names differ only in how many zeros they hold, so check the digit count when
     * choosing one.
     */
    const val CODE_200000005 = 200000005
    const val CODE_20000005 = 20000005
    const val CODE_20000006 = 20000006

    const val CODE_15400030 = 15400030
    const val CODE_15400051 = 15400051

    const val CODE_100000010 = 100000010
    const val CODE_100000011 = 100000011
    const val CODE_100000012 = 100000012
    const val CODE_100000013 = 100000013

    const val CODE_20000007 = 20000007
    const val CODE_10000023 = 10000023

    const val CODE_800000061 = 800000061
    const val CODE_800000042 = 800000042

    const val CODE_800000064 = 800000064
    const val CODE_800000065 = 800000065

}

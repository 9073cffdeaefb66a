/*
 * Wraps a single integer type value in a read-only property.
 */
package app.type

class TypeCode(val type: Int)

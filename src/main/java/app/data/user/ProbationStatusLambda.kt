/*
 * Each call creates a ProbationStatusInnerCoroutine and invokes it inside getResult's block.
 */
package app.data.user

import app.crypto.getResult

class ProbationStatusLambda {

    suspend operator fun invoke() = getResult { ProbationStatusInnerCoroutine()() }
}

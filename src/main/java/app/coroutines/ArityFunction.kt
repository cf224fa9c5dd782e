/*
 * Gives a coroutine continuation a fixed arity as a function object, and renders it as a lambda in
 * toString only when no completion is attached.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class ArityFunction(arity: Int, completion: Continuation<Any?>?) :
    CoroutineBase(completion),
    FunctionBase<Any?> {
    override val arity: Int = arity

    override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this)
        else
            super.toString()
}

/*
 * Adds KClass-based lookups to ViewModelProvider; a keyed model and an unkeyed one of the same
 * class are separate instances, because the provider stores them under different keys.
 */
package helpers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

/** lifecycle's ViewModelProvider; getViewModel(class, key) = get(key, class). */
typealias ViewModelProviderImpl = ViewModelProvider

fun <T : ViewModel> ViewModelProvider.getViewModel(modelClass: KClass<T>, key: String): T = get(key, modelClass.java)

/** `provider[Model::class]`, as the screens write it; = get(Model::class.java). */
operator fun <T : ViewModel> ViewModelProvider.get(modelClass: KClass<T>): T = get(modelClass.java)

/*
 * Builds ViewModels by reflection for ViewModelProvider, so each class passed in needs an
 * accessible no-argument constructor, which every ViewModel in this package has.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.lazy.SafeLazy

class ViewModelFactory private constructor() : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        try {
            // InstantiationException and IllegalAccessException are wrapped in a RuntimeException
            // naming the class; other exceptions thrown by the constructor are not caught here.
            return modelClass.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }

    }

    /**
     * The constructor is private, so instances come only through the companion, which hands the
     * constructor reference to SafeLazy.
     */
    companion object : SafeLazy<ViewModelFactory>(::ViewModelFactory)
}

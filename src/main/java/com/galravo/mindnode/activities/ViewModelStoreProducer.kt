/*
 * Supplies the activity's ViewModelStore whenever invoked, as a function object that returns
 * ViewModelStore.
 */
package com.galravo.mindnode.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

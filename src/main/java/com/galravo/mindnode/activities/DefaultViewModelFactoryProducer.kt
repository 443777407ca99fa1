/*
 * Supplies an activity's default ViewModel provider factory on demand, as a function object
 * returning Factory.
 */
package com.galravo.mindnode.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider.Factory

class DefaultViewModelFactoryProducer(private val activity: ComponentActivity) : () -> Factory {
    override fun invoke(): Factory {
        return activity.defaultViewModelProviderFactory
    }
}

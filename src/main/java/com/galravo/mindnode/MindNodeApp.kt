/*
 * The application class; its Hilt setup comes from Hilt_MindNodeApp.
 */
package com.galravo.mindnode

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class MindNodeApp : Hilt_MindNodeApp()

/*
 * Shares the down and up arrow icons through the companion, so callers can pass them as composable
 * slots without making an instance. Each one reads its onBackground tint from the MaterialTheme
 * where it is called, and a null contentDescription leaves it unlabelled for accessibility.
 */
package com.galravo.mindnode.mapper.utils

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Arrow icons used by the zoom controllers
 */
class ZoomableControllersIcons {
	companion object {
		val downArrowIcon: @Composable () -> Unit = {
			Icon(
				Icons.Default.KeyboardArrowDown,
				contentDescription = null,
				tint = MaterialTheme.colorScheme.onBackground
			)
		}

		val upArrowIcon: @Composable () -> Unit = {
			Icon(
				Icons.Default.KeyboardArrowUp,
				contentDescription = null,
				tint = MaterialTheme.colorScheme.onBackground
			)
		}
	}
}

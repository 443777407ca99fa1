package com.galravo.mindnode.ui.components.commons

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galravo.mindnode.R

/**
 * Strings are resolved through stringResource during composition, so these labels follow the
 * current locale and configuration.
 */
internal val `lambda-1`: @Composable () -> Unit = {
  DialogTitle(stringResource(R.string.tags))
}

/**
 * The LazyItemScope receiver means this lambda can only be passed as item content of a lazy list.
 */
internal val `lambda-2`: @Composable LazyItemScope.() -> Unit = {
  Divider()
}

internal val `lambda-3`: @Composable () -> Unit = {
  Text(text = stringResource(R.string.close))
}

internal val `lambda-4`: @Composable () -> Unit = {
  Text(text = stringResource(R.string.delete))
}

internal val `lambda-5`: @Composable () -> Unit = {
  Text(text = stringResource(R.string.update))
}

/**
 * The tint follows the theme's onBackground color, so the icon adapts when the color scheme
 * changes.
 */
internal val `lambda-6`: @Composable () -> Unit = {
  Icon(
    Icons.Default.Delete,
    contentDescription = stringResource(R.string.update_tag),
    tint = MaterialTheme.colorScheme.onBackground
  )
}

@Composable
internal fun DialogTitle(text: String) {
  Text(text = text, style = MaterialTheme.typography.titleLarge)
}

/*
 * Builds the app's home screen: a navigation drawer of tags wraps a scaffold that holds a top bar,
 * a floating action button and a scrollable collection of mind maps. State is shared through
 * composition locals: app settings decide dark mode, and the screen model holds the tags, the
 * selected tag, the maps, the grid or list choice, the drawer state and cached rendering helpers.
 * The model's text measurer and render options are filled in only while they are null, and later
 * compositions reuse them. Creating a map and opening one both start the editor through the same
 * result launcher, but only opening passes a uuid. Pull to refresh reloads the maps through the
 * model on a background coroutine.
 */
package com.galravo.mindnode.ui.components.main

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.ElevatedFilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.galravo.mindnode.R
import com.galravo.mindnode.activities.EditorActivity
import com.galravo.mindnode.controller.AppSettings
import com.galravo.mindnode.data.MindMap
import com.galravo.mindnode.data.Tag
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.ui.components.commons.LocalAppState
import com.galravo.mindnode.ui.components.commons.LocalMainScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * [MainScreen] is a composable function used to display the main screen of the mind map application.
 * It contains a top bar, fab, and the content of the screen.
 *
 * @param launcher The launcher used to start activities, such as [EditorActivity].
 */
@Composable
fun MainScreen(launcher: ActivityResultLauncher<Intent>, onRemoveAds: () -> Unit) {
    val context = LocalContext.current
    val state = LocalAppState.current
    val model = LocalMainScreenState.current

    val layoutDirection = LocalLayoutDirection.current

    val colors = MaterialTheme.colorScheme
    // Light always gives false and Dark always gives true, while System follows the device. For
    // example, System on a phone in night mode gives true. The same flag feeds both the render
    // options and the top bar.
    val isDarkMode = when (state.themeType) {
        AppSettings.ThemeType.Light -> false
        AppSettings.ThemeType.Dark -> true
        AppSettings.ThemeType.System -> isSystemInDarkTheme()
    }

    // rememberTextMeasurer is composable, so it has to be called here during composition. Storing
    // it on the model means it is only created while the model has none.
    if (model.textMeasurer == null) {
        model.textMeasurer = rememberTextMeasurer()
    }

    // Built from the context, layout direction, colour scheme and dark flag read in this
    // composition, and only when the model holds no options yet.
    if (model.mapperRenderOptions == null) {
        model.mapperRenderOptions = MapperRenderOptions(
            context = context,
            layoutDirection = layoutDirection,
            colors = colors,
            isDarkTheme = isDarkMode
        )
    }

    val drawerState = model.drawerState

    val scope = rememberCoroutineScope()
    // The tag is set first, and then the drawer is closed. Closing is a suspending call, so it is
    // launched on a scope tied to this composition. Passing null selects every map.
    val chooseTag = { tag: Tag? -> model.selectedTag = tag; scope.launch { drawerState.close() } }

    ModalNavigationDrawer(
        drawerContent = {
            // All maps, then the tags; choosing one filters the list and closes the drawer
            ModalDrawerSheet {
                NavigationDrawerItem(
                    label = { Text(text = stringResource(id = R.string.all)) },
                    selected = model.selectedTag == null,
                    onClick = { chooseTag(null) }
                )
                // Tags are ordered by most recently edited first. An item shows as selected when
                // it equals the model's selected tag.
                model.tags.values.sortedByDescending { it.editedDate }.forEach { tag ->
                    NavigationDrawerItem(
                        label = { Text(text = tag.title) },
                        icon = { Icon(painter = painterResource(id = R.drawable.label), contentDescription = null) },
                        selected = model.selectedTag == tag,
                        onClick = { chooseTag(tag) }
                    )
                }
            }
        },
        content = {

            Scaffold(
                topBar = { MainTopBar(onRemoveAds = onRemoveAds, isDarkTheme = isDarkMode) },
                floatingActionButton = {
                    MainFab {
                        // No uuid extra is attached here, unlike openMindMap, so the editor is
                        // started without a map to open.
                        launcher.launch(Intent(context, EditorActivity::class.java))
                    }
                },
                content = { values ->

                    Column(modifier = Modifier.padding(values)) {

                        // The chip appears only while a tag is selected. Its clear icon sets the
                        // selection back to null, which has the same effect as picking All in the
                        // drawer. Tapping the chip itself does nothing.
                        if (model.selectedTag != null) {
                            Row(modifier = Modifier.padding(8.dp)) {
                                ElevatedFilterChip(
                                    selected = true,
                                    onClick = { },
                                    label = {
                                        "${model.selectedTag?.title.orEmpty()}".let { Text(text = it) }
                                    },
                                    trailingIcon = {
                                        IconButton(onClick = {
                                            model.selectedTag = null
                                        }) {
                                            Icon(imageVector = Icons.Default.Clear, contentDescription = null)
                                        }
                                    }
                                )
                            }
                        }

                        // The refresh state starts out not refreshing and is remembered across
                        // recompositions.
                        val swipeRefreshState = rememberSwipeRefreshState(isRefreshing = false)

                        SwipeRefresh(
                            state = swipeRefreshState,
                            onRefresh = {
                                if (!swipeRefreshState.isRefreshing) {
                                    // The isRefreshing check above keeps a second pull from
                                    // starting another refresh while one is still running. The
                                    // work runs on the model's scope with the IO dispatcher rather
                                    // than on the composition's scope. The flag is raised before
                                    // refreshMindMaps and lowered after it returns.
                                    model.viewModelScope.launch(Dispatchers.IO) {
                                        swipeRefreshState.isRefreshing = true
                                        model.refreshMindMaps()
                                        swipeRefreshState.isRefreshing = false
                                    }
                                }
                            },
                            content = {
                                if (model.isGrid) {
                                    // Adaptive cells fit as many columns as possible while keeping
                                    // each at least 120 dp wide. For example, a 360 dp screen
                                    // minus 16 dp of padding leaves 344 dp, and (344 + 8) / (120 +
                                    // 8) gives 2 columns.
                                    LazyVerticalStaggeredGrid(
                                        modifier = Modifier.padding(horizontal = 8.dp),
                                        columns = StaggeredGridCells.Adaptive(120.dp),
                                        verticalItemSpacing = 8.dp,
                                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    ) {
                                        // Each item is keyed by its map's uuid, so item state
                                        // follows the map if the order changes. Compose rejects
                                        // duplicate keys, so uuids must be unique within the list.
                                        model.mindmaps.forEach { mindmap ->
                                            item(
                                                key = mindmap.uuid,
                                            ) {
                                                MindMapItem(
                                                    mindmap = mindmap,
                                                    onOpen = {
                                                        openMindMap(launcher, context, it)
                                                    }
                                                )
                                            }
                                        }
                                    }
                                } else {
                                    // In list mode every item fills the width, with the same 8 dp
                                    // spacing as the grid.
                                    LazyColumn(
                                        modifier = Modifier.padding(horizontal = 8.dp),
                                        verticalArrangement = Arrangement.spacedBy(8.dp),
                                    ) {
                                        model.mindmaps.forEach { mindmap ->

                                            item(
                                                key = mindmap.uuid
                                            ) {
                                                MindMapItem(
                                                    modifier = Modifier.fillMaxWidth(),
                                                    mindmap = mindmap,
                                                    onOpen = {
                                                        openMindMap(launcher, context, it)
                                                    }
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            )
        },
        drawerState = drawerState
    )
}

/**
 * Starts the editor through the result launcher with the map's uuid stored under
 * EditorActivity.UUIDKey. The result is delivered to whatever callback the launcher was registered
 * with.
 */
private fun openMindMap(launcher: ActivityResultLauncher<Intent>, context: Context, map: MindMap) {
    launcher.launch(Intent(context, EditorActivity::class.java).also {
        it.putExtra(EditorActivity.UUIDKey, map.uuid)
    })
}

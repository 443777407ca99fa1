/*
 * Lets the user pick an export scale with a slider and, on confirm, turns that scale into PNG or
 * PDF export options. The scale lives in the shared ExportOptionsState, so the slider writes to it
 * and the confirm step reads it back along with exportDialogType. The options are stored in the
 * state before onLaunch runs, so the launch callback can read them. If exportDialogType is null,
 * the old options stay and onLaunch still runs.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp

import com.galravo.mindnode.R
import com.galravo.mindnode.controller.importexport.MindNodeExporter
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.sketchable.components.dialogs.MessageDialog

import java.util.Locale

/**
 * The default text measurer is remembered across recompositions and is passed into whichever
 * export options get built.
 */
@Composable
fun ExportOptionsDialog(
    state: ExportOptionsState,
    onDismissRequest: () -> Unit,
    onCreateMapperRenderOptions: () -> MapperRenderOptions,
    onLaunch: () -> Unit,
    textMeasurer: TextMeasurer = rememberTextMeasurer(),
    isSinglePdf: Boolean = false,
    backgroundColor: Color = Color.Transparent
) {
    MessageDialog(
        onDismissRequest = onDismissRequest,
        title = stringResource(R.string.scale),
        content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Rounded to two decimals; a fixed locale keeps the text parseable
                    val scaleText = "%.2f".format(Locale.ROOT, state.exportScale)
                    // Parsing back to Double drops trailing zeros: a scale of 1.5 formats as
                    // "1.50" and shows as "Scale 1.5".
                    Text(text = "Scale ${scaleText.toDouble()}")
                    Spacer(modifier = Modifier.width(8.dp))
                    // Each drag writes straight into the shared state, which recomposes the label,
                    // and values stay between 0.1 and 8.
                    Slider(
                        value = state.exportScale,
                        onValueChange = { state.exportScale = it },
                        valueRange = 0.1F..8F
                    )
                }
            }
        },
        onConfirm = {
            if (state.exportDialogType == ExportDialogType.PNG) {
                // Render options come from the callback only at confirm time, so they match the
                // settings in force when the user exports.
                state.exportOptions = MindNodeExporter.ExportOptions.PNGExport(
                    scale = state.exportScale,
                    textMeasurer = textMeasurer,
                    mapperRenderOptions = onCreateMapperRenderOptions(),
                    backgroundColor = backgroundColor
                )
            } else if (state.exportDialogType == ExportDialogType.PDF) {
                // Same as the PNG case plus singlePdf, which comes from the isSinglePdf parameter.
                state.exportOptions = MindNodeExporter.ExportOptions.PDFExport(
                    scale = state.exportScale,
                    textMeasurer = textMeasurer,
                    singlePdf = isSinglePdf,
                    mapperRenderOptions = onCreateMapperRenderOptions(),
                    backgroundColor = backgroundColor
                )
            }
            onLaunch()
        },
        confirmText = stringResource(R.string.export)
    )
}

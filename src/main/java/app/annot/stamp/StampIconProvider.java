package app.annot.stamp;

import com.mivabex.sdk.pdf.annots.AnnotIconProvider;

/**
 * The reader's icons for stamps and notes, registered with the SDK: its own stamps are images,
 * so the SDK's default icons serve the rest.
 */
public class StampIconProvider extends AnnotIconProvider {
}

package jv.object;

import java.awt.event.KeyListener;

/**
 * Interface of the viewer which is kept by {@link PsConfig}. Frames and dialogs
 * register the viewer as key listener to forward keyboard shortcuts to it.
 */
public interface PsViewerIf extends KeyListener {
}

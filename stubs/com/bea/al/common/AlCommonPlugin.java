// Stand-in for the host IDE's common plug-in: its shared images, blank 16x16 placeholders here.
package com.bea.al.common;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class AlCommonPlugin {
    public enum Images {
        ALER_CONNECT_ICON,
        ALER_SEARCH_IMAGE;

        private final Map<Display, Image> _images = new HashMap<Display, Image>();

        /** The image for the current Display, made on first use. */
        public Image getImage() {
            return _images.computeIfAbsent(Display.getCurrent(), display -> new Image(display, 16, 16));
        }
    }
}

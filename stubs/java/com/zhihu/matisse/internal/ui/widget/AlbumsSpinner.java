// Stand-in for the photo picker library (Matisse, the app's changed copy): pick images from the device's albums, then open the next screen with them.
package com.zhihu.matisse.internal.ui.widget;

/** The album chooser of the picker's toolbar (the app's copy opens a screen instead). */
public class AlbumsSpinner {
}

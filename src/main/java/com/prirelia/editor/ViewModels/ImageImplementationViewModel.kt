/*
 * Declares a ViewModel with no state or methods of its own.
 */
package com.prirelia.editor.ViewModels

import androidx.lifecycle.ViewModel

class ImageImplementationViewModel : ViewModel() {
}

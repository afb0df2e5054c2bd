/*
 * Returns the host activity's view-model store, so view models obtained through it are scoped to
 * that activity.
 */
package com.prirelia.editor.EditorFragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(private val fragment: Fragment) :
    Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}

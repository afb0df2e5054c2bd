/*
 * Returns the host activity's default view-model factory, read on each call, so requireActivity
 * throws if the fragment is detached.
 */
package com.prirelia.editor.EditorFragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelProviderFactoryProducer(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}

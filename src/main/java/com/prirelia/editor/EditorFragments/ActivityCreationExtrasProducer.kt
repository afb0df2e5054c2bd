/*
 * Supplies view-model creation extras from the given producer, falling back to the host activity's
 * defaults when the producer is null or returns null.
 */
package com.prirelia.editor.EditorFragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProducer(private val extrasProducer : (() -> CreationExtras?)?,private val fragment: Fragment) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}

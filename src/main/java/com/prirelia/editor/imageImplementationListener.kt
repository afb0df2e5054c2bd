/*
 * Receives the URI and MIME type of content the editor view accepts.
 */
package com.prirelia.editor

import android.net.Uri

interface imageImplementationListener {

    fun imageImplemented(uri: Uri, type: String)

}

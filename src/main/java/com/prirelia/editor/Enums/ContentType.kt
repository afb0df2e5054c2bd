/*
 * Lists four kinds of content: text, image, video and audio.
 */
package com.prirelia.editor.Enums

enum class ContentType {
    Text,
    Image,
    Video,
    Audio
}

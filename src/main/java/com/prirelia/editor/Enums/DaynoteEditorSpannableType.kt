/*
 * Names four styling kinds: bold, italic, underline and color.
 */
package com.prirelia.editor.Enums

enum class DaynoteEditorSpannableType {
    BOLD,
    ITALIC,
    UNDERLINE,
    COLOR,
}

/*
 * Declares a TipDialog subclass that adds nothing to its parent.
 */
package app.gateway.ui

import app.ui.control.TipDialog

internal class DaliCallbackAdapter : TipDialog()

/* Stand-in for material-dialogs' DialogAction (com.afollestad:material-dialogs): the three dialog buttons. */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}

/* Stand-in for material-dialogs' GravityEnum (com.afollestad:material-dialogs). */
package com.afollestad.materialdialogs;

public enum GravityEnum {
    START,
    CENTER,
    END
}

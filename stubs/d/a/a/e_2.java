/* Stand-in for material-dialogs' GravityEnum (com.afollestad:material-dialogs), as the app names it. */
package d.a.a;

public enum e_2 {
    START,
    CENTER,
    END
}

/*
 * States of the box's movie app as the older movie screens read them.
 */
package com.nordenix.movie.async;

public class MovieState {

    /**
     * The Thunder account binding of the current box: NotInit while the box's app info has not
     * been loaded, then NotBind or Bind as the movie app info says.
     */
    public enum BindStatus {
        NotInit,
        NotBind,
        Bind
    }
}

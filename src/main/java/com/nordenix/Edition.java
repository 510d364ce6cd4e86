/*
 * Build editions; AppConfig picks one by name and branches on it.
 */
package com.nordenix;

public enum  Edition {
    lenovo,
    main,
    international
}

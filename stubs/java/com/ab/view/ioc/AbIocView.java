/*
 * Stand-in for AndBase's AbIocView (AndBase is not served by any registry): marks a field of an
 * AbActivity subclass to be filled with a view by AbActivity.setAbContentView.
 */
package com.ab.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The view with {@link #id()} is put into the field; when {@link #click()} names a method
 * {@code name(View)} of the activity, a click on the view calls it.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AbIocView {
    int id();

    String click() default "";
}

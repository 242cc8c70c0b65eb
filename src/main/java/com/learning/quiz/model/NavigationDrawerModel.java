/*
 * Pairs an int icon with a name in public fields that callers read and write directly, with no
 * accessors.
 */
package com.learning.quiz.model;

public class NavigationDrawerModel {
    public int icon;
    public String name;
    public NavigationDrawerModel(int icon,String name)
    {
        this.icon=icon;
        this.name=name;
    }
}

/*
 * Lets a DrawerLayout user pass an anonymous subclass that overrides only, say, onDrawerClosed,
 * instead of implementing all four DrawerListener callbacks.
 */
package com.dradator.sqseller.live;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Empty DrawerListener; subclasses override only what they need.
 */
public class SimpleDrawerListener implements DrawerLayout.DrawerListener {

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
    }

    /**
     * newState is one of DrawerLayout's STATE_ constants.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
    }
}

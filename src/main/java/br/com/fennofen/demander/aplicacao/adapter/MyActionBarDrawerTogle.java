/*
 * Drawer toggle that keeps the standard action-bar toggle behaviour and also hides the soft
 * keyboard of its activity each time the drawer finishes opening.
 */
package br.com.fennofen.demander.aplicacao.adapter;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.fennofen.demander.infraestrutura.util.Util;

/**
 * Toggle da gaveta lateral que fecha o teclado ao abrir a gaveta.
 */
public class MyActionBarDrawerTogle extends ActionBarDrawerToggle {

    private final Activity activity;

    public MyActionBarDrawerTogle(Activity activity, DrawerLayout drawerLayout, int descricaoAbrir, int descricaoFechar) {
        super(activity, drawerLayout, descricaoAbrir, descricaoFechar);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Runs after the base open handling; fecharTeclado gets the activity stored by the
        // constructor.
        Util.fecharTeclado(activity);
    }
}

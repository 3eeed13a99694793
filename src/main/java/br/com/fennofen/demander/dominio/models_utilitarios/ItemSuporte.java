/*
 * Immutable value for one support-screen option, with code, title, subtitle and drawable id fixed
 * in the constructor. toString returns only the title, so a list that shows items by toString, as
 * ArrayAdapter does, displays that text.
 */
package br.com.fennofen.demander.dominio.models_utilitarios;

/** An option of the support screen: its code (what a tap does), texts and icon. */
public class ItemSuporte {

    private final int codigo;
    private final String titulo;
    private final String subTitulo;
    private final int drawable;

    public ItemSuporte(int codigo, String titulo, String subTitulo, int drawable) {
        this.codigo = codigo;
        this.titulo = titulo;
        this.subTitulo = subTitulo;
        this.drawable = drawable;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getSubTitulo() {
        return subTitulo;
    }

    public int getDrawable() {
        return drawable;
    }

    @Override
    public String toString() {
        return titulo;
    }
}

package br.com.fennofen.demander.aplicacao.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Componentes de uma linha da lista de itens do suporte.
 */
public class ItensSuporteHolder {
    public TextView tvTitulo;
    public TextView tvSubTitulo;
    public ImageView imgItemSuporte;
}

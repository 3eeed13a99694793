package br.com.fennofen.demander.aplicacao.adapter;

import br.com.fennofen.demander.dominio.sqlite.model.Produto;

/**
 * Chamado pela linha do pedido rapido quando o produto tem grade e o usuario pede para abri-la.
 */
public interface OnAbrirGradeDoProduto {
    void abrirGrade(Produto produto);
}

package br.com.fennofen.demander.infraestrutura.interfaces;

import android.location.Location;

/**
 * Resultado da captura da posicao do aparelho.
 */
public interface OnPosicaoGeograficaCapturada {

    void sucesso(Location location);

    /** A posicao nao foi obtida, com a mensagem para o usuario. */
    void insucesso(String mensagem);

    void erro(Exception e);
}

package br.com.fennofen.demander.infraestrutura.interfaces;

/**
 * Liga e desliga um controle da tela (ex.: o botao salvar) a pedido de outra classe.
 */
public interface IEnabledHandler {

    void habilitar();

    void desabilitar();
}

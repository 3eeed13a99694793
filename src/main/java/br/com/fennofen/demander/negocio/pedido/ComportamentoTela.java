package br.com.fennofen.demander.negocio.pedido;

/**
 * Como uma tela da main é aberta: a tela nativa, a página Flutter online, ou o que a configuração
 * do aplicativo definir.
 */
public enum ComportamentoTela {
    PADRAO,
    FLUTTER_ONLINE,
    CONFORME_CONFIGURACAO
}

package br.com.fennofen.demander.flutter.negocio.grade_produto;

/**
 * The product grade Flutter page (ActivityUtils.abrirTelaGradeProdutoFlutter opens it). The
 * screen it is opened from decides what the page returns to.
 */
public class GradeProdutoController {

    public enum TipoTelaEntrada {
        PEDIDO_RAPIDO
    }
}

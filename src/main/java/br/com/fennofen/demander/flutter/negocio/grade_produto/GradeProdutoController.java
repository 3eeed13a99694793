package br.com.fennofen.demander.flutter.negocio.grade_produto;

/**
 * The product grade Flutter page (ActivityUtils.abrirTelaGradeProdutoFlutter opens it). The
 * screen it is opened from decides what the page returns to.
 */
public class GradeProdutoController {

    public static final String PAGINA = "gradeProduto";
    /** The screen that opens the page reloads its list on this request code, whatever the result. */
    public static final int REQUEST_CODE = 64963;

    public enum TipoTelaEntrada {
        PEDIDO_RAPIDO
    }
}

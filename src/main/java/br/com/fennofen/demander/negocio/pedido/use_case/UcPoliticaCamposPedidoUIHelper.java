package br.com.fennofen.demander.negocio.pedido.use_case;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import br.com.fennofen.demander.dominio.sqlite.model.PoliticaCamposPedido;
import br.com.fennofen.framework.ui.MyButton;

/**
 * Aplica na tela do pedido o que uma política de campos define para um campo: a obrigatoriedade
 * e os valores permitidos.
 */
public class UcPoliticaCamposPedidoUIHelper {

    /**
     * Parte da política que vale para um campo: os códigos que ele aceita. Sem códigos, todos são
     * aceitos.
     */
    public static class PoliticaDoCampo {

        private final Set<String> codigosPermitidos;

        public PoliticaDoCampo(List<String> codigosPermitidos) {
            this.codigosPermitidos = codigosPermitidos == null ? new HashSet<>() : new HashSet<>(codigosPermitidos);
        }

        public boolean permite(String codigo) {
            return codigosPermitidos.isEmpty() || codigosPermitidos.contains(codigo);
        }

        public <T> List<T> filtrarLista(List<T> lista, Function<T, String> obterCodigo) {
            List<T> permitidos = new ArrayList<>();
            for (T obj : lista) {
                if (permite(obterCodigo.apply(obj))) permitidos.add(obj);
            }
            return permitidos;
        }
    }

    /**
     * Com obrigatoriedade 3 o campo fica oculto e é limpo (limpar também apaga o botão de
     * código). Senão, um único valor permitido é preenchido, e um valor atual que a política não
     * permite é limpo.
     */
    public static <T> void aplicarPoliticaUI(Activity activity,
                                             String campo,
                                             PoliticaCamposPedido politicaCamposPedido,
                                             MyButton btnDesc,
                                             MyButton btnCod,
                                             TextView tvDescricao,
                                             String codigoAtual,
                                             Runnable limpar,
                                             Consumer<T> preencher,
                                             Function<PoliticaDoCampo, List<T>> listarPermitidos,
                                             Function<T, String> obterCodigo) {
        int obrigatoriedade = politicaCamposPedido.obterObrigatoriedadeCampo(campo);
        btnDesc.setObrigatoriedade(obrigatoriedade, tvDescricao);

        if (obrigatoriedade == 3) {
            limpar.run();
            return;
        }

        PoliticaDoCampo politicaDoCampo = new PoliticaDoCampo(politicaCamposPedido.obterCodigosPermitidos(campo));
        List<T> permitidos = listarPermitidos.apply(politicaDoCampo);

        if (permitidos.size() == 1) {
            preencher.accept(permitidos.get(0));
        } else if (codigoAtual != null && !politicaDoCampo.permite(codigoAtual)) {
            limpar.run();
        }
    }
}

package br.com.fennofen.demander.aplicacao.adapter;

import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.util.Util;

/**
 * Cor da barra de situacao das linhas de cliente (a legenda de cores da listagem): cinza inativo,
 * vermelho bloqueado ou inadimplente, verde cliente novo, azul os demais.
 */
public class ClienteStatusRowUtils {

    private ClienteStatusRowUtils() {
    }

    public static int obterCorStatus(Cliente cliente, boolean temTituloVencido) {
        if (!cliente.getAtivo()) {
            return R.color.cimentoQueimado;
        }
        if (cliente.getBloqueado() || temTituloVencido) {
            return R.color.vermelho;
        }
        if (cliente.isDestacarClienteNovo()) {
            return R.color.verde;
        }
        return R.color.azulDemander;
    }

    public static void aplicarCorBarraStatus(View linha, Cliente cliente, boolean temTituloVencido) {
        if (linha == null || cliente == null) {
            return;
        }
        View barra = linha.findViewById(R.id.viewBarraStatusCliente);
        if (barra == null) {
            return;
        }
        barra.setBackgroundColor(Util.getColorWrapper(linha.getContext(), obterCorStatus(cliente, temTituloVencido)));
    }
}

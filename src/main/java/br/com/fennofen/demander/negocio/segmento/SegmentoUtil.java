package br.com.fennofen.demander.negocio.segmento;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;

/**
 * Segment filter of the product searches. Segments are codes joined in one text (the customer's
 * or seller's segmentosRelacionados).
 */
public class SegmentoUtil {

    /**
     * The name the screens give to a segment.
     */
    public String getNomeSegmento() {
        return RString.obter(R.string.segmento);
    }

    /**
     * The customer's segments; without them, the selected seller's (unless the default segment
     * filter is on); otherwise "" (no filter).
     */
    public static String obterSegmentosParaFiltrar(Cliente cliente) {
        if (cliente != null && Util.isNotEmpty(cliente.getSegmentosRelacionados()))
            return cliente.getSegmentosRelacionados();

        if (!ConfiguracoesAdicionais.isFiltroSegmentoPadraoDemander()) {
            Vendedor vendedor = Util.getVendedorSelecionado();
            if (vendedor != null && Util.isNotEmpty(vendedor.getSegmentosRelacionados()))
                return vendedor.getSegmentosRelacionados();
        }
        return "";
    }
}

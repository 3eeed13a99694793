package br.com.fennofen.demander.negocio.pedido.cadastro;

import android.widget.TextView;

import br.com.fennofen.demander.infraestrutura.util.Enum.TipoFiltroSegmentoEnum;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.segmento.SegmentoUtil;
import br.com.fennofen.framework.ui.MyButton;

/**
 * O segmento aparece na tela do pedido, obrigatório e com o nome configurado para segmento,
 * somente quando o filtro de segmento é APLICAR_MOSTRAR_GRAVAR; com os demais filtros o campo
 * fica oculto.
 */
public class ExibicaoCampoSegmento {

    private MyButton btnDescSegmento;
    private TextView tvSegmento;

    public ExibicaoCampoSegmento setBtnDescSegmento(MyButton btnDescSegmento) {
        this.btnDescSegmento = btnDescSegmento;
        return this;
    }

    public ExibicaoCampoSegmento setTvSegmento(TextView tvSegmento) {
        this.tvSegmento = tvSegmento;
        return this;
    }

    public void executar() {
        if (btnDescSegmento == null) return;

        boolean exibir = ConfiguracoesAdicionais.getTipoFiltroSegmento() == TipoFiltroSegmentoEnum.APLICAR_MOSTRAR_GRAVAR;
        if (exibir && tvSegmento != null) {
            tvSegmento.setText(new SegmentoUtil().getNomeSegmento());
        }
        // 1 = obrigatório, 3 = oculto
        btnDescSegmento.setObrigatoriedade(exibir ? 1 : 3, tvSegmento);
    }
}

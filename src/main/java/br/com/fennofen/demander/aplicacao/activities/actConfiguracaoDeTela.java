/*
 * Edits three settings of one screen: display mode, whether the stock count shows, and the listing
 * filter. They are stored as key/value ConfiguracaoTela rows. onCreate reads "nome_tela", runs
 * ConfiguracaoTelaController for that screen, maps the widgets and then loads the stored values
 * into them. salvar writes one row per key in a single Realm transaction and finishes with
 * RESULT_OK. After a sync the widgets are reloaded from storage.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;
import android.widget.CheckBox;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;
import br.com.fennofen.demander.dominio.realm.model.ConfiguracaoTela;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.negocio.configuracao_tela.ConfigTelaPedidoRapido;
import br.com.fennofen.demander.negocio.configuracao_tela.ConfiguracaoTelaController;
import br.com.fennofen.demander.negocio.produto.OpcoesFiltroProduto;
import br.com.fennofen.demander.negocio.ui.MySpinner;
import br.com.fennofen.framework.classes.CampoFiltro;
import br.com.fennofen.framework.ui.MyButton;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen configuration of the screen named in the extra "nome_tela" (the quick order): display
 * mode, whether the stock count shows and the listing's filter column. Saving stores them as the
 * screen's ConfiguracaoTela records and finishes with RESULT_OK.
 */
public class actConfiguracaoDeTela extends MyAppCompactActivity {

    /**
     * Stored mode values indexed by spinner position: 0 listing, 1 paged, 2 simplified. salvar
     * stores MODOS at the selected position, so the labels in MapearCampos must keep this same
     * order.
     */
    private static final List<String> MODOS = Arrays.asList(ConfigTelaPedidoRapido.MODO_LISTAGEM,
            ConfigTelaPedidoRapido.MODO_PAGINADO, ConfigTelaPedidoRapido.MODO_SIMPLIFICADO);

    private String nomeTela;
    private MySpinner spModoVisualizacao;
    private CheckBox cbExibirContagemEstoque;
    private MySpinner spFiltroListagem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ActivityUtils.setContentView(this, R.layout.act_configuracao_de_tela);
            nomeTela = getIntent().getStringExtra("nome_tela");
            new ConfiguracaoTelaController().setContext(this).setTela(nomeTela).executar();
            MapearCampos();
            carregarConfiguracoes();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected void MapearCampos() {
        super.MapearCampos();
        spModoVisualizacao = findViewById(R.id.spModoVisualizacao);
        // Labels are in the same order as MODOS, so each spinner position maps to the matching
        // stored value.
        spModoVisualizacao.setListOptions(this, Arrays.asList(getString(R.string.modo_listagem), getString(R.string.modo_paginado), getString(R.string.modo_simplificado)));
        cbExibirContagemEstoque = findViewById(R.id.cbExibirContagemEstoque);
        spFiltroListagem = findViewById(R.id.spFiltroListagem);
        List<String> filtros = new ArrayList<>();
        // Options come from OpcoesFiltroProduto in its order. The stored filter is the position in
        // this list, so reordering the options changes what saved values mean.
        for (CampoFiltro campo : OpcoesFiltroProduto.obter())
            filtros.add(campo.getDescricao());
        spFiltroListagem.setListOptions(this, filtros);
        MyButton btnSalvar = findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(v -> salvar());
    }

    private void carregarConfiguracoes() {
        List<ConfiguracaoTela> configuracoes = ConfiguracaoTela.obterConfiguracoesDaTela(nomeTela);
        // Listing wins if both checks hold, and simplified gives 2. Anything else, including no
        // stored rows, falls back to paged (1).
        int modo = ConfigTelaPedidoRapido.isModoListagem(configuracoes) ? 0 : ConfigTelaPedidoRapido.isModoVisualizacaoSimplificado(configuracoes) ? 2 : 1;
        spModoVisualizacao.setSelection(modo);
        cbExibirContagemEstoque.setChecked(ConfigTelaPedidoRapido.exibirContagemDeEstoque(configuracoes));
        int filtro = ConfigTelaPedidoRapido.obterFiltroEOrdenacaoListagem(configuracoes);
        // A stored position outside the option range falls back to the first option, for example 7
        // with 5 options, or -1.
        spFiltroListagem.setSelection(filtro >= 0 && filtro < spFiltroListagem.getCount() ? filtro : 0);
    }

    private void salvar() {
        // The Realm is closed by try-with-resources once the transaction ends.
        try (Realm realm = RealmUtils.getRealm()) {
            // Each pair is a key and its text value: the mode constant, "true"/"false" for the
            // stock count, and the filter position as text, such as "2".
            String[][] valores = {
                    {ConfigTelaPedidoRapido.CHAVE_MODO_VISUALIZACAO, MODOS.get(spModoVisualizacao.getSelectedItemPosition())},
                    {ConfigTelaPedidoRapido.CHAVE_EXIBIR_CONTAGEM_ESTOQUE, String.valueOf(cbExibirContagemEstoque.isChecked())},
                    {ConfigTelaPedidoRapido.CHAVE_FILTRO_ORDENACAO_LISTAGEM, String.valueOf(spFiltroListagem.getSelectedItemPosition())}};
            realm.executeTransaction(r -> {
                for (String[] valor : valores) {
                    ConfiguracaoTela configuracao = new ConfiguracaoTela();
                    // The id is built from the screen name and the key, so each save targets one
                    // row per key, which insertOrUpdate creates or replaces.
                    configuracao.setUniqueId(ConfiguracaoTela.gerarUniqueId(nomeTela, valor[0]));
                    configuracao.setTela(nomeTela);
                    configuracao.setChave(valor[0]);
                    configuracao.setValor(valor[1]);
                    r.insertOrUpdate(configuracao);
                }
            });
            // Reached only after the transaction succeeds; on a failure the alert shows and the
            // screen stays open.
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    public String getTituloTela() {
        return getString(R.string.abrir_configuracoes);
    }

    @Override
    protected void AtualizarTelaAposSincronizacao() {
        carregarConfiguracoes();
    }
}

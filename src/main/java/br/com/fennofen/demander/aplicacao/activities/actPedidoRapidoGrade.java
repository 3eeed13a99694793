/*
 * Lets the user enter a quantity for each variation of one product and saves them for the order
 * being edited. onCreate builds the lines from the product and what the temporary grade table
 * already holds for its code, and lays them out in code inside a scroll view above a save button.
 * Saving writes the lines under the current order's uniqueId, then stores the sum of their
 * quantities as the product's quantity in the quick order's Realm record and finishes.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoGradeTempDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedidoGrade;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.negocio.itempedido.grade.GradePrimeiraGeracaoController;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedidorapido.ChaveItemPedido;
import br.com.fennofen.demander.negocio.pedidorapido.edt_qtde_incremental.EdtQtdeIncrementalController;
import br.com.fennofen.framework.ui.MyButton;

import io.realm.Realm;

import java.util.List;

/**
 * Quick order of the grade (size/colour variations) of one product: a quantity per variation.
 * Saving keeps the lines in the temporary grade table and their total as the product's quantity
 * in the quick order (Realm), then finishes with RESULT_OK.
 */
public class actPedidoRapidoGrade extends MyAppCompactActivity {

    private Produto produto;
    /**
     * Built once in onCreate and used both for the views and by salvar.
     */
    private List<ItemPedidoGrade> linhas;

    public static void abrirListagemPedidoRapidoGrade(Activity activity, Produto produto, Cliente cliente) {
        Intent intent = new Intent(activity, actPedidoRapidoGrade.class);
        intent.putExtra("produto", produto);
        intent.putExtra("cliente", cliente);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            produto = (Produto) getIntent().getSerializableExtra("produto");
            // Without a product extra this line throws, and the catch shows the error instead of
            // building the screen.
            linhas = GradePrimeiraGeracaoController.montarLinhasDaGrade(produto, ItemPedidoGradeTempDAO.getInstance().listarDoProduto(produto.getCodigo()));
            LinearLayout tela = new LinearLayout(this);
            tela.setOrientation(LinearLayout.VERTICAL);
            ScrollView scroll = new ScrollView(this);
            scroll.addView(GradePrimeiraGeracaoController.criarViewLinhas(this, linhas));
            // Height 0 with weight 1 lets the scroll view take all the height the save button
            // leaves, so the button stays on screen.
            tela.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            MyButton btnSalvar = new MyButton(this);
            btnSalvar.setId(R.id.btnSalvar);
            btnSalvar.setText(R.string.salvar);
            btnSalvar.setOnClickListener(v -> salvar());
            tela.addView(btnSalvar);
            setContentView(tela);
            // Runs after setContentView, so the views are already in place.
            MapearCampos();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    private void salvar() {
        // try-with-resources closes the Realm whether saving succeeds or fails.
        try (Realm realm = RealmUtils.getRealm()) {
            String uniqueIdPedido = PedidoEmEdicao.getInstance().getUniqueIdPedido();
            // The lines are written first and the Realm total after them; the screen finishes only
            // when both succeed, and a failure shows the error and keeps the screen open.
            GradePrimeiraGeracaoController.salvarGrade(uniqueIdPedido, "0", produto.getCodigo(), linhas);
            new EdtQtdeIncrementalController(realm, null, null)
                    .comContexto(this)
                    .comProduto(produto)
                    .comChave(new ChaveItemPedido(produto, uniqueIdPedido))
                    .restaurarItemPedido()
                    .salvarQtdeNoRealm(GradePrimeiraGeracaoController.somarQuantidades(linhas));
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected void AtualizarTelaAposSincronizacao() {
        recreate();
    }

    @Override
    protected String getTituloTela() {
        return String.format("%s - %s", getString(R.string.grade), produto.getCodigoEDescricao());
    }
}

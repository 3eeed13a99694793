/*
 * Shows, in dialogs, the SQL behind a listing screen and the SQL of each filter applied to it,
 * with copy and share actions. The owner configures it through the chained setters before calling
 * either onClick entry point, since every dialog reads those fields. Sellers flagged as master go
 * straight to the SQL; anyone else must first type the logged-in seller's own code, and they must
 * pass that check again each time a copy reopens the view. Closing a filter's SQL returns to the
 * filter list, so the dialogs form a loop that the user leaves with Close.
 */
package br.com.fennofen.demander.negocio.sql_listagem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.FiltroAplicado;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.infraestrutura.exception.ECodigoInformadoInvalido;
import br.com.fennofen.demander.infraestrutura.exception.ECodigoNaoInformado;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.ui.MyEditText;

import java.util.List;
import java.util.stream.Collectors;

public class VisualizacaoSqlListagem {
    private Activity activity;
    private String tituloDaTela;
    private String sqlListagem;
    /**
     * Read by index: position i in the filter list dialog maps to element i here, so the list must
     * not change while the dialogs are open. It must be set before onClickVerFiltrosAplicados,
     * which reads its size.
     */
    private List<FiltroAplicado> filtrosAplicados;

    public VisualizacaoSqlListagem setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public VisualizacaoSqlListagem setTituloDaTela(String tituloDaTela) {
        this.tituloDaTela = tituloDaTela;
        return this;
    }

    public VisualizacaoSqlListagem setSqlListagem(String sqlListagem) {
        this.sqlListagem = sqlListagem;
        return this;
    }

    public VisualizacaoSqlListagem setFiltrosAplicados(List<FiltroAplicado> filtrosAplicados) {
        this.filtrosAplicados = filtrosAplicados;
        return this;
    }

    public void onClickVerSqlDaTela(){
        // Reads the logged-in seller without a null check, so a seller must be logged in before
        // this is called.
        if(Util.getVendedorLogado().isMestre()){
            exibirDialogSqlDaTela();

            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater  inflater = LayoutInflater.from(activity);

        View dialogLayout = inflater.inflate(R.layout.popup_informe_codigo_liberacao, null);

        MyEditText edtValor = dialogLayout.findViewById(R.id.edtValor);

        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null)
            imm.hideSoftInputFromWindow(edtValor.getWindowToken(), 0);

        builder.setView(dialogLayout);
        builder.setCancelable(false);
        // A wrong or empty code surfaces as an exception shown in an alert. The button press has
        // already dismissed the prompt, so the user has to tap the entry point again.
        builder.setPositiveButton(RString.obter(R.string.continuar), (dialog, which) -> {
            try{
                validarSenhaInformada(edtValor);

                exibirDialogSqlDaTela();
            }catch(Exception e){
                MetodosBaseActivity.ExibeExceptionAlert(activity, e);
            }
        });
        builder.setNegativeButton(RString.obter(br.com.fennofen.demander2.R.string.cancelar), null);

        builder.create().show();
    }

    public void onClickVerFiltrosAplicados(){
        // Descriptions are copied in list order, so the tapped position which indexes the same
        // filter. With filters [A, B], tapping the second row gives which = 1 and opens B's SQL.
        CharSequence[] descricoesFiltros = new CharSequence[filtrosAplicados.size()];
        List<String> listaDescricoes = filtrosAplicados.stream()
                .map(FiltroAplicado::getDescricao)
                .collect(Collectors.toList());

        listaDescricoes.toArray(descricoesFiltros);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.filtros_aplicados);
        builder.setCancelable(false);
        builder.setItems(descricoesFiltros, (dialog, which) -> {
            // The single SQL string is wrapped in a one-element array because the viewing dialog
            // shows it through setItems.
            CharSequence[] valorAChamar = new CharSequence[1];
            valorAChamar[0] = filtrosAplicados.get(which).getSqlFiltro();

            exibirDialogConfirmacaoVisualizarFiltroSql(which, valorAChamar);
        });

        builder.setPositiveButton(RString.obter(R.string.fechar), null);

        builder.create().show();
    }

    /**
     * Compares the typed text exactly, case-sensitive and with no trimming, against the logged-in
     * seller's code. An empty field throws ECodigoNaoInformado and any other mismatch throws
     * ECodigoInformadoInvalido; the calling button handler catches both.
     */
    private void validarSenhaInformada(MyEditText edtValor) throws Exception{
        String codigoInformado = edtValor.getText().toString();

        if(Util.isEmpty(codigoInformado)){
            throw new ECodigoNaoInformado();
        }

        if(!codigoInformado.equals(Util.getVendedorLogado().getCodigo())){
            throw new ECodigoInformadoInvalido();
        }
    }

    private void exibirDialogSqlDaTela(){
        CharSequence[] items = {sqlListagem};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setItems(items, null);
        builder.setCancelable(false);
        builder.setTitle("SQL " + tituloDaTela);
        builder.setNegativeButton(RString.obter(R.string.fechar), null);
        builder.setNeutralButton(RString.obter(R.string.compartilhar),
                (dialog, which) -> compartilharSql(sqlListagem));
        // After copying, the flow goes back through onClickVerSqlDaTela, so a non-master seller is
        // asked for the code again before the SQL reappears.
        builder.setPositiveButton(RString.obter(R.string.copiar),
                (dialog, which) -> {
                    Util.copiarParaClipboard(activity, sqlListagem);

                    onClickVerSqlDaTela();
                });
        builder.create().show();
    }

    /**
     * Same check as onClickVerSqlDaTela: masters skip the prompt, others must type their code, and
     * only then is the chosen filter's SQL shown.
     */
    private void exibirDialogConfirmacaoVisualizarFiltroSql(int indiceFiltroSelecionado, CharSequence[] valorAChamar){
        if(Util.getVendedorLogado().isMestre()){
            exibirDialogVisualizacaoFiltroSql(indiceFiltroSelecionado, valorAChamar);

            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater  inflater = LayoutInflater.from(activity);

        View dialogLayout = inflater.inflate(R.layout.popup_informe_codigo_liberacao, null);

        MyEditText edtValor = dialogLayout.findViewById(R.id.edtValor);

        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null)
            imm.hideSoftInputFromWindow(edtValor.getWindowToken(), 0);

        builder.setView(dialogLayout);
        builder.setCancelable(false);
        builder.setPositiveButton(RString.obter(R.string.continuar), (dialog, which) -> {
            try{
                validarSenhaInformada(edtValor);

                exibirDialogVisualizacaoFiltroSql(indiceFiltroSelecionado, valorAChamar);
            }catch(Exception e){
                MetodosBaseActivity.ExibeExceptionAlert(activity, e);
            }
        });
        builder.setNegativeButton(RString.obter(br.com.fennofen.demander2.R.string.cancelar), null);

        builder.create().show();
    }

    private void exibirDialogVisualizacaoFiltroSql(int indiceFiltroSelecionado, CharSequence[] valorAChamar){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setItems(valorAChamar, null);
        builder.setCancelable(false);
        builder.setTitle(filtrosAplicados.get(indiceFiltroSelecionado).getDescricao());
        builder.setPositiveButton(RString.obter(R.string.copiar), (dialog, which) -> {
            // Copies the SQL fetched again from the list by index, then goes back through the code
            // check for the same filter.
            Util.copiarParaClipboard(activity, filtrosAplicados.get(indiceFiltroSelecionado).getSqlFiltro());

            exibirDialogConfirmacaoVisualizarFiltroSql(indiceFiltroSelecionado, valorAChamar);
        });
        builder.setNeutralButton(RString.obter(R.string.compartilhar),
                (dialog, which) ->
                        compartilharSql(filtrosAplicados.get(indiceFiltroSelecionado).getSqlFiltro())
        );
        // Close returns to the full filter list rather than ending the flow.
        builder.setNegativeButton(RString.obter(R.string.fechar), (dialog, which) -> onClickVerFiltrosAplicados());

        builder.create().show();
    }

    /**
     * Sends the SQL as plain text through a chooser; if starting it fails, the error is shown as
     * an alert on the activity.
     */
    private void compartilharSql(String sql){
        try{
            Intent sendIntent = new Intent();

            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, sql);

            activity.startActivity(Intent.createChooser(sendIntent, RString.obter(R.string.enviar_para)));
        }catch(Exception e){
            MetodosBaseActivity.ExibeExceptionAlert(activity, e);
        }
    }
}

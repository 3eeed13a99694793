/*
 * Runs the support screen, which shows the size of the SQLite and Realm database files, device
 * model and Android version, and a clock that updates every second. It also lists support actions
 * that are built in the background and loaded through suporteAdapter. Tapping a row runs an action
 * chosen by the item's code, such as a backup, compaction, a photo download, a sync, a clipboard
 * copy or a WhatsApp message. The clock works like this: a java.util.Timer fires on its own thread
 * and posts a message to mHandler, which writes the text; onPause and back navigation stop it. The
 * forced initial sync goes through a warning, a password dialog, AutenticarVendedorTask and a
 * final confirmation, then closes the screen with RESULT_LIMPEZA_BASE.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MyBaseAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.aplicacao.holder.ItensSuporteHolder;
import br.com.fennofen.demander.aplicacao.tasks.AutenticarVendedorTask;
import br.com.fennofen.demander.aplicacao.tasks.CompactacaoBancoRealmTask;
import br.com.fennofen.demander.aplicacao.tasks.GeracaoBackupDatabasesTask;
import br.com.fennofen.demander.aplicacao.tasks.GeracaoBackupDatabasesWhatsAppTask;
import br.com.fennofen.demander.aplicacao.tasks.GeracaoZipBackupPedidosTask;
import br.com.fennofen.demander.aplicacao.tasks.GeracaoZipBackupPedidosWhatsAppTask;
import br.com.fennofen.demander.aplicacao.tasks.RecriarIndicesTask;
import br.com.fennofen.demander.dominio.models_utilitarios.ItemSuporte;
import br.com.fennofen.demander.dominio.sqlite.DAO.CustomDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.exception.ESenhaNaoPreenchida;
import br.com.fennofen.demander.infraestrutura.interfaces.IOnPostExecute;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.fotos.DialogSincronizacaoFotosProduto;
import br.com.fennofen.demander.negocio.sincronizacao.SincronizacaoArquivoTxt;
import br.com.fennofen.demander.negocio.suporte.CriacaoItensDoSuporte;
import br.com.fennofen.demander.negocio.whatsapp.AbrirWhatsapp;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.Data;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class actSuporte extends actPesquisaPadrao<ItemSuporte> {

    /**
     * Result codes given to the caller through setResult. Only RESULT_LIMPEZA_BASE is set in this
     * class, by fecharTela after the user confirms the base wipe.
     */
    public static final int RESULT_BACKUP_RESTAURADO = 1000;
    public static final int RESULT_LIMPEZA_BASE = 1001;

    /**
     * Holds the clock's current Timer. A cancelled Timer cannot be rescheduled, so each start
     * creates a new one.
     */
    private Timer timer;
    private TextView tvDataAgora;

    /**
     * The Handler is created while the activity is built, so it is bound to the main looper. That
     * lets the timer thread ask for the label to be updated without touching views itself. The
     * message content is ignored; each message only refreshes the text with the current time.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            tvDataAgora.setText(String.format("Data atual: %s", Data.DateTimeToStr(Data.Agora())));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure shows an alert instead of crashing. The order matters: views must be
        // mapped after setContentView, and the click listener needs the list view that the layout
        // provides.
        try {
            super.onCreate(savedInstanceState);

            ActivityUtils.setContentView(this, R.layout.act_suporte);

            inflarCabecalho();
            MapearCampos();
            VinculaClickListener();
            Pesquisar();
        } catch (Exception ex) {
            ExibeExceptionAlert(ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the clock every time the screen comes back. MapearCampos already started one in
        // onCreate, but iniciarTimerDataHora cancels the previous timer first, so only one keeps
        // posting.
        iniciarTimerDataHora();
    }

    @Override
    protected void onPause() {
        // The timer is stopped before super.onPause, so no more label updates are posted while the
        // screen is not in front.
        pararTimerDataHora();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        pararTimerDataHora();
    }

    @Override
    public void inflarCabecalho() {
        Util.InflarCabecalho(this, getTituloTela());
    }

    @Override
    protected void MapearCampos() {
        super.MapearCampos();

        // The shared context-menu button from the base layout is hidden because this screen gives
        // no action menu items (MontarItensActionMenu returns null).
        MyButton btnMenuContexto = (MyButton) findViewById(R.id.btnMenuContexto);
        btnMenuContexto.setVisibility(View.GONE);

        tvDataAgora = (TextView) findViewById(R.id.tvDataAgora);

        // The sizes are worked out once here and again after a Realm compaction. Device info and
        // the clock are also started here, since their views have just been found.
        calcularTamanhoBancoSqlite();
        calcularTamanhoBancoRealm();
        setarInfoDispositivo();
        iniciarTimerDataHora();
    }

    private void iniciarTimerDataHora() {
        // Avoid leaving a previous timer running when a new one is started
        pararTimerDataHora();
        timer = new Timer();
        // Fixed rate with a delay of 0: the first tick comes at once, then one every 1000 ms.
        // run() executes on the Timer thread, so it only sends a message to mHandler.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run(){
                mHandler.obtainMessage(1).sendToTarget();
            }
        }, 0, 1000);
    }

    /**
     * Cancelling leaves the field pointing at the stopped Timer. Timer.cancel can be called more
     * than once, so repeated stops from onPause and onBackPressed do no harm.
     */
    private void pararTimerDataHora() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Both divisions are integer divisions, so they round down. For example, 5,500,000 bytes gives
     * 5371 KB and 5 MB, shown as "5MB". 800,000 bytes gives 781 KB and 0 MB, so the label shows
     * "781KB". If the file does not exist, the label is left unchanged.
     */
    private void calcularTamanhoBancoSqlite() {
        long MB = 0;
        long KB = 0;
        TextView tvMbSqliteDb = (TextView) findViewById(R.id.tvMbSqliteDb);

        File database = getDatabasePath("forcadevenda.db");
        if (database.exists()) {
            KB = database.length() / 1024;
            MB = KB / 1024;

            if (MB == 0) {
                tvMbSqliteDb.setText(String.format("DB SQLite: %dKB", KB));
                return;
            }

            tvMbSqliteDb.setText(String.format("DB SQLite: %dMB", MB));
        }
    }

    private void calcularTamanhoBancoRealm() {
        long MB = 0;
        long KB = 0;
        TextView tvMbRealmDb = (TextView) findViewById(R.id.tvMbRealmDb);

        // The file path comes from the shared Realm configuration in RealmUtils.configuracao. The
        // same KB/MB rounding and fallback as the SQLite size apply.
        File database = new File(RealmUtils.configuracao.getPath());
        if (database.exists()) {
            KB = database.length() / 1024;
            MB = KB / 1024;

            if (MB == 0) {
                tvMbRealmDb.setText(String.format("DB Realm: %dKB", KB));
                return;
            }

            tvMbRealmDb.setText(String.format("DB Realm: %dMB", MB));
        }
    }

    /**
     * Any failure while reading device info is only logged, and the labels keep their layout text.
     */
    @SuppressWarnings("ConstantConditions")
    private void setarInfoDispositivo() {
        try{
            TextView tvVersaoSdkDispositivo = (TextView) findViewById(R.id.tvVersaoSdkDispositivo);
            TextView tvModeloDispositivo = (TextView) findViewById(R.id.tvModeloDispositivo);

            tvVersaoSdkDispositivo.setText(String.format("Android: %s", Util.obterVersaoOS()));
            String modeloAparelho = String.format("Modelo: %s, %s, %s", Build.MANUFACTURER, Build.BRAND, Build.MODEL);
            tvModeloDispositivo.setText(modeloAparelho);
        } catch (Exception ex) {
            MyException.capturarException(ex);
        }
    }

    private void VinculaClickListener() {
        // Positions below zero are ignored. Every exception from an action ends up in an alert, so
        // a failing action does not close the screen.
        getListView().setOnItemClickListener((parent, view, position, id) -> {
            try {
                if (position < 0) {
                    return;
                }

                ItemSuporte item = (ItemSuporte) parent.getItemAtPosition(position);

                // The codes come from the item list built by CriacaoItensDoSuporte. A code not
                // listed in this switch does nothing.
                switch (item.getCodigo()) {
                    case 1:
                        abrirActBackupPedidos();
                        break;
                    case 2:
                        forcarSincronizacaoInicial();
                        break;
                    case 5:
                        otimizarDesempenho();
                        break;
                    case 6:
                        EnviarBackupPorEmail();
                        break;
                    case 7:
                        compactarRealm();
                        break;
                    case 9:
                        baixarFotosProduto();
                        break;
                    case 10:
                        sincronizarArquivoTxt();
                        break;
                    case 11:
                        copiarParaClipboard();
                        break;
                    case 12:
                        enviarZipBackupPedidos();
                        break;
                    case 13:
                        enviarMensagenNoWhatsapp();
                        break;
                }
            } catch (Exception ex) {
                ExibeExceptionAlert(ex);
            }
        });
    }

    private void abrirActBackupPedidos() {
        Intent intent = new Intent(this, actBackupPedidos.class);
        startActivity(intent);
    }

    private void forcarSincronizacaoInicial() {
        try {
            // With pending sync records, an extra warning is shown before the password dialog.
            // Otherwise the password is asked for straight away.
            if (CustomDAO.temSincronizacaoPendente()) {
                criarDialogSincPendente();
            } else {
                criarDialogSenhaUsuario();
            }
        } catch (Exception ex) {
            ExibeExceptionAlert(ex);
        }
    }

    private void criarDialogSincPendente() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(RString.obter(this, R.string.Sincronizacao_pendente));
        builder.setMessage(R.string.voc_possui_registros_pendentes_de_sincroniza_o_deseja_realmente_limpar_a_base_de_dados_e_fazer_uma_nova_sincroniza_o);

        // The dialog cannot be cancelled, so it only closes through its buttons. "Não" has a null
        // listener and just dismisses it.
        builder.setCancelable(false);
        builder.setPositiveButton(RString.obter(this, R.string.sim), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                criarDialogSenhaUsuario();
            }
        });

        builder.setNegativeButton(RString.obter(this, R.string.Nao), null);

        AlertDialog dialogo = builder.create();
        dialogo.show();
    }

    private void criarDialogSenhaUsuario() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.popup_senha_usuario, null);
        MyEditText edtSenhaUsuario = v.findViewById(R.id.edtValor);

        // Asks the input method to hide the keyboard for the password field before the dialog
        // appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edtSenhaUsuario.getWindowToken(), 0);
        }

        builder.setView(v);
        builder.setCancelable(false);
        // An empty password throws ESenhaNaoPreenchida, which the catch below shows as an alert.
        // The AlertDialog button still closes the dialog, so the user must choose the action
        // again.
        builder.setPositiveButton(RString.obter(this, R.string.iniciar), (dialog, which) -> {
            try {
                String senhaUsuario = edtSenhaUsuario.getText().toString();
                if (Util.isEmpty(senhaUsuario)) {
                    throw new ESenhaNaoPreenchida();
                }

                // The task gets the password as typed and reports its result through
                // iOnPostExecute. Success leads on to the final confirmation.
                AutenticarVendedorTask task = new AutenticarVendedorTask();
                task.setContext(this)
                        .setSenhaDescriptografada(edtSenhaUsuario.getText().toString())
                        .setiOnPostExecute(iOnPostExecute)
                        .execute();
            } catch (Exception ex) {
                ExibeExceptionAlert(ex);
            }
        });
        builder.setNegativeButton(RString.obter(this, br.com.fennofen.demander2.R.string.cancelar), null);

        builder.create().show();
    }

    /**
     * This callback connects authentication to the last step: success opens the wipe confirmation,
     * and any error is shown as an alert.
     */
    private final IOnPostExecute iOnPostExecute = new IOnPostExecute() {
        @Override
        public void onSucess() {
            exibirDialogConfirmacaoSincronizacaoInicial();
        }

        @Override
        public void onError(Exception e) {
            ExibeExceptionAlert(e);
        }
    };

    private void exibirDialogConfirmacaoSincronizacaoInicial() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle(RString.obter(this, R.string.limpeza_da_base));
        dialog.setMessage(obterMensagemConfirmacaoSincInicial());
        dialog.setCancelable(false);
        // "Sim" leaves the screen with RESULT_LIMPEZA_BASE and hands back the intent it was
        // started with. This activity deletes nothing itself; it only reports the choice through
        // the result code.
        dialog.setPositiveButton(R.string.sim, (dialog1, which) -> fecharTela(RESULT_LIMPEZA_BASE));
        dialog.setNegativeButton(getString(br.com.fennofen.demander2.R.string.cancelar), null);
        dialog.create();
        dialog.show();
    }

    private String obterMensagemConfirmacaoSincInicial() {
        return RString.obter(this, R.string.este_processo_vai_apagar_todos_seus_dados_e_iniciar_uma_nova_sincronizacao_deseja_continuar);
    }

    private void otimizarDesempenho() {
        RecriarIndicesTask recriarIndicesTask = new RecriarIndicesTask(this);
        recriarIndicesTask.execute();
    }

    /**
     * The builder flags ask the task to compress the backup and to allow sharing it. The task runs
     * on its own, and this screen does not wait for it.
     */
    public void EnviarBackupPorEmail() {
        new GeracaoBackupDatabasesTask()
                .setContext(this)
                .compactar()
                .podeCompartilhar()
                .execute();
    }

    public void EnviarBackupPorWhatsApp() {
        new GeracaoBackupDatabasesWhatsAppTask()
                .setContext(this)
                .compactar()
                .execute();
    }

    private void enviarZipBackupPedidos() {
        GeracaoZipBackupPedidosTask task = new GeracaoZipBackupPedidosTask(this);
        task.execute();
    }

    private void enviarZipBackupPedidosWhatsApp() {
        GeracaoZipBackupPedidosWhatsAppTask task = new GeracaoZipBackupPedidosWhatsAppTask(this);
        task.execute();
    }

    public void compactarRealm() {
        new CompactacaoBancoRealmTask()
                .setContext(this)
                .setExecutarAoFinalizar(() -> {
                    calcularTamanhoBancoRealm();
                    calcularTamanhoBancoSqlite();
                })
                .execute();
    }

    private void baixarFotosProduto() {
        try {
            // Saves a last-download date 24 months before now, in SQLite date format, before the
            // photo dialog opens, so the dialog runs after the stored value has changed. If saving
            // fails, the error is only logged and the dialog still opens.
            Date data = Data.subtrairMesesDaData(Data.Agora(), 24);
            Preferences.SavePreference(Preferences.Config.dataUltimoDownloadFoto, Data.DateTimeToSqlLite(data));
        } catch (Exception ex) {
            MyException.capturarException(ex);
        }

        new DialogSincronizacaoFotosProduto()
                .setContext(this)
                .executar();
    }

    private void sincronizarArquivoTxt() {
        // Failures are logged without an alert, so a failed start of the TXT sync gives the user
        // no message.
        try {
            new SincronizacaoArquivoTxt()
                    .setActivity(this)
                    .executar();
        } catch (Exception ex) {
            MyException.capturarException(ex);
        }
    }

    private void copiarParaClipboard() {
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the device's Android ID as plain text. The clip label "label" is only metadata,
        // and the toast confirms the copy.
        ClipData clip = ClipData.newPlainText("label", Util.getAndroidID(this));
        manager.setPrimaryClip(clip);

        MyToast.rapidoComFundoPreto("Identificador copiado!", Gravity.BOTTOM);
    }

    private void enviarMensagenNoWhatsapp() {
        // Without a ClienteFennofen, nothing happens and no message is shown.
        final ClienteFennofen clienteFennofen = Util.getClienteFennofen();

        // Without a ClienteFennofen nothing happens and no message is shown.
        if (clienteFennofen != null) {
            final String numeroWhatsapp = clienteFennofen.getNumeroWhatsappSuporte();

            // The support number comes from the client record. The message is filled from a string
            // resource with the logged-in seller's name and email and the client's code and
            // description.
            new AbrirWhatsapp()
                    .setActivity(this)
                    .setTelefone(numeroWhatsapp)
                    .setMensagem(String.format(RString.obter(R.string.ol_sou_s_s_da_empresa_s_gostaria_de_uma_ajuda_relacionada_a),
                            Util.getVendedorLogado().nome,
                            Util.getVendedorLogado().email,
                            Util.getClienteFennofen().getCodigoEDescricao()))
                    .executar();
        }
    }

    private void fecharTela(int resultadoRetorno) {
        // The original intent is passed back as the result data before the activity finishes.
        setResult(resultadoRetorno, getIntent());
        finish();
    }

    @Override
    protected void Pesquisar() {
        // Items are loaded off the main thread. The list stays empty until PesquisaTask sets the
        // adapter.
        PesquisaTask pesquisaTask = new PesquisaTask();
        pesquisaTask.execute();
    }

    @Override
    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    @Override
    protected int GetResArrayTipoListagem() {
        return 0;
    }

    @Override
    protected String getTituloTela() {
        return "Suporte";
    }

    @Override
    protected int GetIDConfigTipoLista() {
        return 0;
    }

    @Override
    protected int GetResIdArrayTipoListagem() {
        return 0;
    }

    /**
     * A row adapter that uses the holder pattern. It passes the outer screen's handler field to
     * MyBaseAdapter, and its row layout comes from setViewResource.
     */
    public class suporteAdapter extends MyBaseAdapter<ItemSuporte> {

        private ItensSuporteHolder holder;

        public suporteAdapter(Context context, List<ItemSuporte> lista) {
            super(context, handler, lista);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // view, posicao and obj are inherited fields. They must be set before
            // montarViewRegistro, which reads obj and holder for the current row.
            view = convertView;
            try {
                posicao = position;
                obj = lista.get(position);
                holder = null;

                // A new row is inflated and caches its holder in the tag. A recycled row reads the
                // holder back from the tag, so findViewById runs only once per row view.
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(viewResource, parent, false);
                    holder = new ItensSuporteHolder();
                    holder.tvTitulo = (TextView) view.findViewById(R.id.tvTitulo);
                    holder.tvSubTitulo = (TextView) view.findViewById(R.id.tvSubTitulo);
                    holder.imgItemSuporte = (ImageView) view.findViewById(R.id.imgItemSuporte);
                    view.setTag(holder);
                } else {
                    holder = (ItensSuporteHolder) view.getTag();
                }

                mudarCorLinha(position, view);
                montarViewRegistro();
            } catch (Exception ex) {
                MyException.capturarException(ex);
            }

            return view;
        }

        @Override
        protected void montarViewRegistro() {
            try {
                holder.tvTitulo.setText(obj.getTitulo());
                holder.tvSubTitulo.setText(obj.getSubTitulo());
                // getDrawable supplies a drawable resource id, not a Drawable object.
                holder.imgItemSuporte.setImageResource(obj.getDrawable());
            } catch (Exception ex) {
                MyException.capturarException(ex);
            }
        }

        @Override
        protected int setViewResource() {
            return R.layout.row_itens_do_suporte;
        }
    }

    /**
     * Builds the support item list in the background while a progress dialog that cannot be
     * cancelled blocks the screen.
     */
    public class PesquisaTask extends AsyncTask<Void, Void, List<ItemSuporte>> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(actSuporte.this);
            progressDialog.setTitle(RString.obter(actSuporte.this, R.string.backup_dos_pedidos));
            progressDialog.setMessage(RString.obter(actSuporte.this, R.string.fazendo_a_leitura_dos_arquivos));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List<ItemSuporte> doInBackground(Void... params) {
            try {
                CriacaoItensDoSuporte criacaoItensDoSuporte = new CriacaoItensDoSuporte();
                return criacaoItensDoSuporte.montarListaItensSuporte();
            } catch (Exception e) {
                MyException.capturarException(e);
            }

            // On failure the error is logged and null is returned. onPostExecute then sets no
            // adapter, so the list stays empty.
            return null;
        }

        @Override
        protected void onPostExecute(List<ItemSuporte> itemSuportes) {
            super.onPostExecute(itemSuportes);
            // The progress dialog is closed whatever the result, and only then is a non-null list
            // given to a new adapter.
            Util.fecharProgressDialog(actSuporte.this, progressDialog);

            if (itemSuportes != null)
                setListAdapter(new suporteAdapter(actSuporte.this, itemSuportes));
        }
    }
}

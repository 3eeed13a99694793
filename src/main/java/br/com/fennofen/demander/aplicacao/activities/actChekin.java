/*
 * Lists customers for check-in and records the check-in or check-out of the one tapped, using the
 * device location. onCreate starts a GPS capture, and only its success stores posicaoAtual and
 * runs Pesquisar, which returns early until then. Pesquisar rebuilds lista and the distancias map
 * keyed by customer uniqueId; both the sort and the second row line read that map. A tap sets
 * clienteSelecionado, then either records the pending check-out or goes through the camera
 * permission and the photo. Those results come back through onRequestPermissionsResult and
 * onActivityResult before efetuarCheckIn uses clienteSelecionado and posicaoAtual.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.aplicacao.tasks.CapturaPosicaoGeograficaTask;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.exception.GpsDisableException;
import br.com.fennofen.demander.infraestrutura.interfaces.OnPosicaoGeograficaCapturada;
import br.com.fennofen.demander.infraestrutura.permissoes.Permissao;
import br.com.fennofen.demander.infraestrutura.permissoes.PermissaoController;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.demander.negocio.checkin.CheckinUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Check-in at a customer. With the extra "filtrarPelaPosicaoDoDispositivo" only the customers the
 * seller is close enough to (CheckinUtils.podeFazerCheckIn) are listed, nearest first. While a
 * check-in waits for its check-out, only that customer is listed, and a tap checks out; otherwise a
 * tap checks in, after the photo when the seller must take one.
 */
public class actChekin extends actPesquisaPadrao<Cliente> {

    /**
     * These request codes tell apart the camera result and the permission answer in the callbacks
     * below.
     */
    private static final int CAPTURA_FOTO = 1235;
    private static final int PERMISSAO_CAMERA = 8561;

    private final CheckinUtils checkinUtils = new CheckinUtils();
    /**
     * Metres from the device to each customer with a known position, keyed by uniqueId; a customer
     * without a position has no entry.
     */
    private final Map<String, Float> distancias = new HashMap<>();
    /**
     * Null until the location task succeeds; Pesquisar and efetuarCheckIn both depend on it.
     */
    private Location posicaoAtual;
    /**
     * Kept across the photo round trip, so that efetuarCheckIn knows which customer to check in
     * when the camera result arrives.
     */
    private Cliente clienteSelecionado;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentViewPadrao();
            MapearCampos();
            inflarCabecalho();
            // Customers are not created here and there is no context menu, so both inherited
            // buttons are hidden.
            btnNovo.setVisibility(View.GONE);
            btnMenuContexto.setVisibility(View.GONE);
            // lista.get maps positions one to one to the list that Pesquisar built.
            getListView().setOnItemClickListener((p, v, posicao, id) -> selecionar(lista.get(posicao)));
            buscarPosicao();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    private void buscarPosicao() {
        // The count label serves as a status line while the position is captured, and shows the
        // failure message if the capture fails.
        tvTotalRegistros.setText(RString.obter(R.string.buscando_localiza_o));
        new CapturaPosicaoGeograficaTask()
                .setActivity(this)
                .setUsarMonitoramentoGps(true)
                .setTimerEspera(24)
                .setOnPosicaoGeograficaCapturada(new OnPosicaoGeograficaCapturada() {
                    @Override
                    public void sucesso(Location location) {
                        // The position must be stored before Pesquisar runs, because Pesquisar
                        // returns at once while posicaoAtual is null.
                        posicaoAtual = location;
                        Pesquisar();
                    }

                    @Override
                    public void insucesso(String mensagem) {
                        tvTotalRegistros.setText(mensagem);
                    }

                    @Override
                    public void erro(Exception excessao) {
                        // A disabled GPS leads to a request to turn it on instead of an error
                        // alert; the list stays empty.
                        if (excessao instanceof GpsDisableException) {
                            Util.SolicitarAtivacaoGPS(actChekin.this, RString.obter(R.string.checkin));
                        } else {
                            ExibeExceptionAlert(excessao);
                        }
                    }
                })
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void Pesquisar() {
        // Searching before the location arrives does nothing.
        if (posicaoAtual == null) {
            return;
        }
        OnPesquisaPreExecute();
        lista = new ArrayList<>();
        distancias.clear();
        // A customer who still waits for check-out replaces the search: the filter text is ignored
        // and only that customer is listed.
        Cliente pendente = checkinUtils.obterClienteComCheckoutPendente(Util.getVendedorSelecionado());
        List<Cliente> clientes = new ArrayList<>();
        if (pendente != null) {
            clientes.add(pendente);
        } else {
            clientes = ClienteDAO.getInstance().listarAtivosDoVendedor(Util.getVendedorSelecionado(), ValidadorDeCampoPesquisa.validarConteudo(edtDescricao));
        }
        boolean filtrarPelaPosicao = getIntent().getBooleanExtra("filtrarPelaPosicaoDoDispositivo", false);
        LatLng aqui = new LatLng(posicaoAtual.getLatitude(), posicaoAtual.getLongitude());
        for (Cliente cliente : clientes) {
            LatLng posicaoCliente = CheckinUtils.obterPosicao(cliente);
            if (posicaoCliente != null) {
                float[] distancia = new float[1];
                // distanceBetween writes the distance in metres into the first slot of the array.
                Location.distanceBetween(aqui.latitude, aqui.longitude, posicaoCliente.latitude, posicaoCliente.longitude, distancia);
                distancias.put(cliente.getUniqueId(), distancia[0]);
            }
            // The pending customer stays in the list even when out of range, so its check-out can
            // still be done; without the extra every customer passes.
            if (cliente == pendente || !filtrarPelaPosicao || checkinUtils.podeFazerCheckIn(cliente, aqui)) {
                lista.add(cliente);
            }
        }
        // A customer without a distance sorts last through Float.MAX_VALUE; e.g. distances of 120
        // and 45 plus one unlocated customer give the order 45, 120, then the unlocated one.
        lista.sort(Comparator.comparing(c -> distancias.getOrDefault(c.getUniqueId(), Float.MAX_VALUE)));
        contador = lista.size();
        OnPesquisaPostExecute();
        // Each row shows the code and trade name above the distance text from descreverDistancia.
        setListAdapter(new DuasLinhasAdapter<>(this, lista, Cliente::getCodigoENomeFantasia, this::descreverDistancia));
    }

    private String descreverDistancia(Cliente cliente) {
        Float distancia = distancias.get(cliente.getUniqueId());
        // Math.round turns, e.g., 45.6 metres into 46.
        return distancia == null ? RString.obter(R.string.cliente_sem_localizacao) : RString.obter(R.string.distancia_x_metros, Math.round(distancia));
    }

    private void selecionar(Cliente cliente) {
        clienteSelecionado = cliente;
        // A null entry stops here, after clearing clienteSelecionado.
        if (cliente == null) {
            return;
        }
        // A pending check-out comes before any new check-in, and the list is rebuilt afterwards to
        // reflect the new state.
        if (checkinUtils.precisaCadastrarCheckout()) {
            checkinUtils.cadastrarCheckout(this, cliente);
            Pesquisar();
        } else if (Vendedor.exigeFotoNoCadastroDeEvento()) {
            capturarFoto();
        } else {
            efetuarCheckIn();
        }
    }

    private void capturarFoto() {
        try {
            // Without camera permission the request dialog opens, and the capture resumes from
            // onRequestPermissionsResult under PERMISSAO_CAMERA.
            if (!Permissao.ACCESS_CAMERA().isPermissaoAceita()) {
                new PermissaoController().exibirDialogSolicitarPermissao(this, Permissao.ACCESS_CAMERA(), false, PERMISSAO_CAMERA);
                return;
            }
            startActivityForResult(CheckinUtils.criarIntentFotoCheckin(this), CAPTURA_FOTO);
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    private void efetuarCheckIn() {
        // This uses the position captured when the screen opened, not a fresh one.
        checkinUtils.efetuarCheckIn(this, clienteSelecionado, posicaoAtual.getLatitude(), posicaoAtual.getLongitude());
        Pesquisar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSAO_CAMERA) {
            // An empty grantResults, as from a cancelled request, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                capturarFoto();
            } else {
                MyToast.longoComFundoPreto(RString.obter(R.string.permissao_nao_aceita), Gravity.BOTTOM);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a photo returned with RESULT_OK leads to the check-in; cancelling the camera
        // records nothing.
        if (requestCode == CAPTURA_FOTO && resultCode == RESULT_OK) {
            efetuarCheckIn();
        }
    }

    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    public String getTituloTela() {
        return RString.obter(R.string.checkin);
    }
}

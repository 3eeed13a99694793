/*
 * Shows a route's customers as map markers. onCreate sets the layout, maps the fields, fills
 * clientesNoMapa from the route query and then asks for the map asynchronously. onMapReady later
 * places one marker per stored customer and fits the camera to them. Tapping a marker's info
 * window uses the Cliente stored as the marker tag to open the way there. Loading the customers
 * before getMapAsync is what lets onMapReady find them.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;
import br.com.fennofen.demander.dominio.sqlite.DAO.RotaClientesDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Rota;
import br.com.fennofen.demander.dominio.sqlite.model.RotaClientes;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.checkin.CheckinUtils;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;

import java.util.ArrayList;
import java.util.List;

/**
 * Map of the route's customers (extra "objrota"), with the list screen's filters ("descricao",
 * "codCidade", "bairro"): one marker per customer with a position, titled with its position in the
 * route. Tapping a marker's window opens the way to the customer in the maps app.
 */
public class actMapaRotaClientes extends MyAppCompactActivity implements OnMapReadyCallback {

    /**
     * Filled only in carregarClientes and read in onMapReady. It holds route entries that are
     * active, have a customer and have a position.
     */
    private final List<RotaClientes> clientesNoMapa = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout must be set before MapearCampos and the fragment lookup, which search its
            // views.
            ActivityUtils.setContentView(this, R.layout.mapa_rota_clientes);
            MapearCampos();
            inflarCabecalho();
            carregarClientes();
            SupportMapFragment mapa = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // Without the map fragment an exception is raised, shown as an alert, and no markers
            // are drawn.
            if (mapa == null) {
                throw new Exception(getString(R.string.nao_consegui_montar_mapa));
            }
            mapa.getMapAsync(this);
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected void MapearCampos() {
        super.MapearCampos();
        // Hides the action bar; the close button is the way out.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        findViewById(R.id.btnFechar).setOnClickListener(v -> finish());
    }

    private void carregarClientes() {
        // A missing "objrota" extra throws at rota.getUniqueId(), and onCreate's catch shows it as
        // an alert.
        Rota rota = (Rota) getIntent().getSerializableExtra("objrota");
        // The same preference is passed for two flags of the route query.
        boolean exibirTodos = Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirTodosClientesRota);
        List<RotaClientes> rotaClientes = RotaClientesDAO.getInstance().ListarClientesRota(getIntent().getStringExtra("descricao"),
                rota.getUniqueId(), ConfiguracoesAdicionais.getInstance().obterValorDiasOcultarClienteRota(), exibirTodos, exibirTodos, "",
                getIntent().getStringExtra("codCidade"), getIntent().getStringExtra("bairro"));
        for (RotaClientes rotaCliente : rotaClientes) {
            // Customers without a position are left off the map and out of the total shown in the
            // header.
            if (rotaCliente.getAtivo() && rotaCliente.getCliente() != null && CheckinUtils.obterPosicao(rotaCliente.getCliente()) != null) {
                clientesNoMapa.add(rotaCliente);
            }
        }
        ((android.widget.TextView) findViewById(R.id.tvTotalRegistros)).setText(rota.getCodigoEDescricao() + " - "
                + RString.obter(R.string.Total_de_registros_X, clientesNoMapa.size()));
    }

    @Override
    public void onMapReady(GoogleMap mapa) {
        mapa.getUiSettings().setZoomControlsEnabled(true);
        // Each marker's position is added to the bounds so the camera can frame them all.
        LatLngBounds.Builder limites = new LatLngBounds.Builder();
        for (RotaClientes rotaCliente : clientesNoMapa) {
            Cliente cliente = rotaCliente.getCliente();
            LatLng posicao = CheckinUtils.obterPosicao(cliente);
            limites.include(posicao);
            Marker marcador = mapa.addMarker(new MarkerOptions().position(posicao)
                    .title(rotaCliente.getPosicao() + " - " + cliente.getDescricaoParaExibirNosBotoes())
                    .snippet(cliente.getEnderecoCompletoComCidade()));
            // addMarker can return null, so the tag is set only on a real marker.
            if (marcador != null) {
                marcador.setTag(cliente);
            }
        }
        mapa.setOnInfoWindowClickListener(this::abrirCaminhoAteCliente);
        // With no customers, building the bounds would throw, so the camera is left alone. Waiting
        // for the map to load lets newLatLngBounds with 80 px padding measure the map view.
        if (!clientesNoMapa.isEmpty()) {
            mapa.setOnMapLoadedCallback(() -> mapa.moveCamera(CameraUpdateFactory.newLatLngBounds(limites.build(), 80)));
        }
    }

    private void abrirCaminhoAteCliente(Marker marcador) {
        try {
            // Reads the Cliente tag set in onMapReady; failures are shown as an alert.
            Cliente cliente = (Cliente) marcador.getTag();
            cliente.ExibirClienteMapa(this, cliente, true);
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    public String getTituloTela() {
        return RString.obter(R.string.mapa_da_rota);
    }

    /**
     * After a sync, the screen closes instead of reloading its markers.
     */
    protected void AtualizarTelaAposSincronizacao() {
        finish();
    }
}

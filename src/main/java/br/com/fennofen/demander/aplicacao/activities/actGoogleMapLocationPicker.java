/*
 * Lets the user pick a point on a Google map and hands it back to the caller as latitude and
 * longitude extras. onCreate loads the layout, wires the buttons and asks for the map
 * asynchronously. When onMapReady delivers the map, it sets up the permission prompt and the
 * my-location button, then places the first marker. That marker comes from the intent's
 * coordinates, a geocoded address, the device's last location or a default point, in that order of
 * preference. Map taps and this first placement both go through definirLocalizacao, which records
 * the point that the save button later returns.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.actions_menu.DialogActionMenu;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.permissoes.Permissao;
import br.com.fennofen.demander.infraestrutura.permissoes.PermissaoController;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyButton;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;

import java.util.ArrayList;
import java.util.List;

public class actGoogleMapLocationPicker extends FragmentActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Null until onMapReady runs; definirLocalizacao, adicionarBotaoMyLocation and the map-type
     * toggles all assume the map callback has already delivered it.
     */
    private GoogleMap mMap;
    private static final int DEFAULT_ZOOM = 15;
    /**
     * Stays null until a marker is placed, and while null the save button shows an error instead
     * of returning.
     */
    private Location ultimaLocalizacaoSelecionada;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Remembers the current map type so the context menu offers only the other one; starts as
     * normal.
     */
    private int MAP_TYPE = GoogleMap.MAP_TYPE_NORMAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure, including a missing map fragment, is shown as an alert and the
        // activity stays open.
        try {
            super.onCreate(savedInstanceState);
            ActivityUtils.setContentView(this, R.layout.act_map_for_location_picker);
            mapearCampos();
            inicializarGooglePLace();
            mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        } catch (Exception e) {
            MetodosBaseActivity.ExibeExceptionAlert(this, e);
        }
    }

    private void mapearCampos() throws Exception {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            // The map arrives later through onMapReady, so nothing may touch mMap before that
            // callback.
            mapFragment.getMapAsync(this);
        } else {
            // Caught by onCreate's catch, which shows this message as an alert.
            throw new Exception(getString(R.string.nao_consegui_montar_mapa));
        }

        MyButton btn;
        btn = findViewById(R.id.btnSalvar);
        btn.setText(RString.obter(R.string.definir));
        btn.setOnClickListener(this);

        btn = findViewById(R.id.btnCancelar);
        btn.setText(RString.obter(br.com.fennofen.demander2.R.string.cancelar));
        btn.setOnClickListener(this);

        // No text is set here, so this button keeps whatever the layout defines.
        btn = findViewById(R.id.btnMenuContexto);
        btn.setOnClickListener(this);

    }

    private void inicializarGooglePLace() {
        Places.initialize(getApplicationContext(), RString.obter(R.string.google_maps_key_directions_end_entrega));
        // The created client is not kept; only the initialization side effect is used.
        Places.createClient(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;

        googleMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        // Reserves 100 pixels at the bottom of the map, which moves its controls and the camera
        // centre upward.
        mMap.setPadding(0, 0, 0, 100);

        // The my-location button is added now only if permission is already granted; otherwise
        // onRequestPermissionsResult adds it once the user grants it.
        verificarPermissaoLocalizacao();
        adicionarBotaoMyLocation();
        adicionarLocalizacaoDoEnderecoOuDispositivo();

        // Clearing first keeps a single marker on the map, and the current zoom is kept instead of
        // resetting to DEFAULT_ZOOM.
        mMap.setOnMapClickListener(latLng -> {
            mMap.clear();
            definirLocalizacao(new LatLng(latLng.latitude, latLng.longitude), mMap.getCameraPosition().zoom);
        });

    }

    private void verificarPermissaoLocalizacao() {
        if (!Permissao.ACCESS_LOCATION_ENDERECO_ENTREGA().isPermissaoAceita()) {
            // The dialog shows when the extra is missing or at most 1; a value of 2 or more
            // suppresses it.
            if (!getIntent().hasExtra("contadorPermissaoLocalizacao") ||
                    getIntent().getIntExtra("contadorPermissaoLocalizacao", 0) <= 1) {
                PermissaoController pController = new PermissaoController();
                // The request code 8558 must match the one checked in onRequestPermissionsResult.
                pController.exibirDialogSolicitarPermissao(this, Permissao.ACCESS_LOCATION_ENDERECO_ENTREGA(), false, 8558);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8558) {
            // An empty grantResults array also takes the else branch, which is harmless because
            // adicionarBotaoMyLocation checks both permissions itself.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                MyToast.longoComFundoPreto(getString(R.string.sem_permissao_mapa_location_picker), Gravity.BOTTOM);
            } else {
                adicionarBotaoMyLocation();
            }
        }
    }

    private void adicionarBotaoMyLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);

            // Finds a view by the id parsed from "1", then searches its parent for the id parsed
            // from "2". The later cast to RelativeLayout.LayoutParams throws if that view's parent
            // is another layout type.
            View locationButton = ((View) findViewById(Integer.parseInt("1")).getParent())
                    .findViewById(Integer.parseInt("2"));

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();

            // position at the top
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
    }

    private void adicionarLocalizacaoDoEnderecoOuDispositivo() {
        // Explicit coordinates win over any address extras, but only when both are present.
        if (getIntent().hasExtra("latitude") && getIntent().hasExtra("longitude")) {
            double lat = getIntent().getDoubleExtra("latitude", 0);
            double lon = getIntent().getDoubleExtra("longitude", 0);
            definirLocalizacao(new LatLng(lat, lon));
            return;
        }

        // Builds a comma-joined address from whichever of street, number, city and postal code are
        // present.
        if (getIntent().hasExtra("rua") || getIntent().hasExtra("cidade")) {
            String endereco = getIntent().hasExtra("rua") ? getIntent().getStringExtra("rua") : "";
            if (getIntent().hasExtra("numero"))
                endereco += ", " + getIntent().getStringExtra("numero");
            if (getIntent().hasExtra("cidade"))
                endereco += ", " + getIntent().getStringExtra("cidade");
            if (getIntent().hasExtra("cep"))
                endereco += ", " + getIntent().getStringExtra("cep");
            // With only a city "X", the string is ", X" and becomes "X" after the leading
            // separator is removed.
            if (endereco.startsWith(", "))
                endereco = endereco.substring(2);

            Geocoder coder = new Geocoder(this);
            List<Address> address;

            try {
                // Asks for at most one match. An empty result falls through to the device-location
                // branch below, while an exception goes straight to the default point.
                address = coder.getFromLocationName(endereco, 1);
                if (!address.isEmpty()) {
                    definirLocalizacao(new LatLng(address.get(0).getLatitude(), address.get(0).getLongitude()));
                    return;
                }
            } catch (Exception e) {
                definirLocalizacao(Consts.DEFAULT_LATLNG_LAJEADO);
                return;
            }
        }

        // Checks ACCESS_LOCATION here, not the ACCESS_LOCATION_ENDERECO_ENTREGA permission
        // prompted for in verificarPermissaoLocalizacao.
        if (Permissao.ACCESS_LOCATION().isPermissaoAceita()) {
            obterLocalizacaoDoDispositivo();
        } else {
            definirLocalizacao(Consts.DEFAULT_LATLNG_LAJEADO);
        }
    }

    private void obterLocalizacaoDoDispositivo() {
        try {
            // Returns only when both permissions are denied; either one granted is enough to
            // continue.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Registering with the activity removes the listener when the activity stops, so the
            // callback does not reach a stopped screen.
            mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, location -> {
                if (location != null) {
                    definirLocalizacao(new LatLng(location.getLatitude(), location.getLongitude()));
                } else {
                    // With no last known location, only the camera moves, with no marker and no
                    // stored selection, so save still fails until the user taps the map.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Consts.DEFAULT_LATLNG_LAJEADO, DEFAULT_ZOOM));
                }
            });
        } catch (Exception e) {
            MyException.capturarException(e);
        }
    }

    private void definirLocalizacao(LatLng pLatLng, float pZoom) {
        // The provider name is left empty; this Location object only carries the chosen
        // coordinates.
        Location location = new Location("");
        location.setLatitude(pLatLng.latitude);
        location.setLongitude(pLatLng.longitude);
        this.ultimaLocalizacaoSelecionada = location;

        // Adds a marker without clearing old ones, so callers that replace a point must clear the
        // map first, as the tap listener does.
        mMap.addMarker(new MarkerOptions().position(pLatLng));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pLatLng, pZoom));
    }

    private void definirLocalizacao(LatLng pLatLng) {
        // Programmatic placements always use the fixed zoom of 15.
        definirLocalizacao(pLatLng, DEFAULT_ZOOM);
    }

    private void voltarLocalizacaoSelecionada() {
        try {
            if (ultimaLocalizacaoSelecionada != null) {
                // Reusing the incoming intent means every extra the caller sent comes back along
                // with the result.
                Intent intent = getIntent();
                // Coordinates are returned as String extras made by String.valueOf, while they are
                // read on entry as doubles, so the caller must parse them.
                intent.putExtra("latitude", String.valueOf(ultimaLocalizacaoSelecionada.getLatitude()));
                intent.putExtra("longitude", String.valueOf(ultimaLocalizacaoSelecionada.getLongitude()));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Caught just below and shown as an alert; the activity stays open so the user can
                // still tap the map.
                throw new ETryedExceptionSemSentry(getString(R.string.sem_localizacao_selecionada));
            }
        } catch (Exception e) {
            MetodosBaseActivity.ExibeExceptionAlert(this, e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSalvar) {
            voltarLocalizacaoSelecionada();
        } else if (v.getId() == R.id.btnCancelar) {
            finish();
        } else if (v.getId() == R.id.btnMenuContexto) {
            exibirDialogActionsMenu();
        }
    }

    private void exibirDialogActionsMenu() {
        List<ItemActionMenu> listaitens = new ArrayList<>();

        // In normal mode the menu holds only the satellite item, and in hybrid mode only the
        // standard item.
        if (MAP_TYPE == GoogleMap.MAP_TYPE_NORMAL) {
            listaitens.add(new ItemActionMenu(RString.obter(R.string.visualiza_o_sat_lite), this::visualizacaoSatelite));
        } else if (MAP_TYPE == GoogleMap.MAP_TYPE_HYBRID) {
            listaitens.add(new ItemActionMenu(RString.obter(R.string.visualiza_o_padr_o), this::visualizacaoPadrao));
        }

        new DialogActionMenu()
                .setContext(this)
                .setListaItensActionMenu(listaitens)
                .executar();
    }

    private void visualizacaoSatelite() {
        // Hybrid shows satellite imagery with road labels; storing it in MAP_TYPE makes the next
        // menu offer the standard view.
        MAP_TYPE = GoogleMap.MAP_TYPE_HYBRID;
        mMap.setMapType(MAP_TYPE);
    }

    private void visualizacaoPadrao() {
        MAP_TYPE = GoogleMap.MAP_TYPE_NORMAL;
        mMap.setMapType(MAP_TYPE);
    }

}

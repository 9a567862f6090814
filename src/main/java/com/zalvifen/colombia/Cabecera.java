package com.zalvifen.colombia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Cabecera de las pantallas (R.id.fragCabecera): el título de la sección en txtCabeceraPrincipal.
 */
public class Cabecera extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cabecera, container, false);
	}
}

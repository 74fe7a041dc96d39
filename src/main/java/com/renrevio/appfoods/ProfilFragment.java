/*
 * Shows the logged-in user's profile settings. Once the view is created, it reads MainActivity's
 * loggedUser and sets the vacation switch and one of two shift radio buttons from it. Nothing here
 * writes the controls back to the user object.
 */
package com.renrevio.appfoods;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

public class ProfilFragment extends Fragment {

    /**
     * Set from getActivity() in onViewCreated. The cast requires MainActivity as the host.
     */
    private MainActivity papa;

    public ProfilFragment() {
    }

    public static ProfilFragment newInstance() {
        return new ProfilFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profil, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d("ApiParserLog", "ProfilFragment onViewCreated");

        papa = (MainActivity) getActivity();
        // When loggedUser is null, the controls keep their layout defaults and only a log line
        // records it.
        if (papa.loggedUser == null) {
            Log.d("ApiParserLog", "papa.loggedUser is NULL!");
        } else {
            // Show the logged user's vacation state and shift
            SwitchCompat vacation = papa.findViewById(R.id.na_odmor);
            vacation.setChecked(papa.loggedUser.getNaOdmor());

            // A shift of 1 checks radio_prva. Any other value, including 0, checks radio_vtora.
            if (papa.loggedUser.getShift() == 1) {
                RadioButton rbprva = papa.findViewById(R.id.radio_prva);
                rbprva.setChecked(true);
            } else {
                RadioButton rbvtora = papa.findViewById(R.id.radio_vtora);
                rbvtora.setChecked(true);
            }
        }
    }

}

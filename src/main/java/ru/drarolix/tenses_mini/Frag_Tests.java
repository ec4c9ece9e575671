package ru.drarolix.tenses_mini;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

/**
 * The tests part of the start screen: checking "More tests" opens Tab_Testy_More, whose Back unchecks
 * the box again through checkMoreTests.
 */
public class Frag_Tests extends Fragment {

    public static CheckBox checkMoreTests;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tests, container, false);
        checkMoreTests = view.findViewById(R.id.checkMoreTests);
        checkMoreTests.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkMoreTests.isChecked()) startActivity(new Intent(getActivity(), Tab_Testy_More.class));
            }
        });
        return view;
    }
}

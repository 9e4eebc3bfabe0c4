/*
 * Lists sleep records from MainActivity's database through an AlarmTimeAdapter and swaps the list
 * for an empty message when the adapter reports no rows. A tapped row is marked for deletion by
 * showing its delete button and storing its position.
 */
package app.alarm.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jallevio.garakuta.sleepmanager.MainActivity;
import com.jallevio.garakuta.sleepmanager.R;

import java.util.HashMap;

public class SleepListFragment extends Fragment implements AdapterView.OnItemClickListener {

    public View rootView;
    public ListView listView;
    public TextView emptyMessage;
    /**
     * Static, so every instance shares the selection and it outlives the view; -1 means no row is
     * selected.
     */
    public static int selectedPosition = -1;

    public AlarmTimeAdapter adapter;

    /**
     * Row tops keyed by item id; ItemShiftListener reads them on the next pre-draw to slide each
     * row from its old top, then clears the map.
     */
    public HashMap<Long, Integer> previousTops = new HashMap<Long, Integer>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        listView = (ListView)rootView.findViewById(R.id.list_sleep_time);
        emptyMessage = (TextView)rootView.findViewById(R.id.text_message);

        MainActivity ma = (MainActivity)getActivity();
        adapter = new AlarmTimeAdapter(getActivity());
        adapter.sleepTimes = ma.sleepTimeDb;
        // The adapter reads rows directly from the shared database and gets this fragment as its
        // itemRemover.
        adapter.itemRemover = this;
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        return rootView;
    }

    public void updateEmptyState() {
        int allDataSize = adapter.getCount();

        if (allDataSize == 0) {
            emptyMessage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyMessage.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageButton btnDel = view.findViewById(R.id.button_delete);
        btnDel.setVisibility(View.VISIBLE);
        selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateEmptyState();
    }
}

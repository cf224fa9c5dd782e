/*
 * Shows the history list for one goal. The goal id and title come from the fragment arguments on
 * attach, onCreateView binds the layout, and onViewCreated builds the view model and starts the
 * first load. Each load runs LoadLevelsTask on the background executor, which reports a record
 * counter through a fresh LiveData to HistoryTabObserver; that same observer type also reloads on
 * swipe-to-refresh.
 */
package app.goal.tab

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.R
import databinding.BackupContentBinding
import app.decoration.DividerItemDecorator
import executors.BackgroundExecutor
import app.gamelevel.LoadLevelsTask
import app.gamelevel.TabHistoryViewModel
import app.viewmodel.ViewModelFactory

class HistoryTabFragment : Fragment() {
    internal lateinit var binding: BackupContentBinding
    internal lateinit var historyViewModel: TabHistoryViewModel

    internal var goalId: Int = 0
    internal var goalTitle: String = ""

    /**
     * Each call makes a new LiveData and a new observer, so a refresh never reads the counter of
     * an earlier load. The list is shown and the spinner stopped on the calling thread right after
     * the task is queued.
     */
    fun loadHistory() {
        historyViewModel.run {
            val mutableLiveData = MutableLiveData<Int>()
            BackgroundExecutor.execute(LoadLevelsTask(historyViewModel, goalId, mutableLiveData, 1))
            mutableLiveData.observe(viewLifecycleOwner, HistoryTabObserver(this@HistoryTabFragment))
            binding.run {
                rvHistory.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                swipeRefreshHistory.isRefreshing = false
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bundle.getInt returns 0 for a missing key, so goalId ends up 0 either way; a missing
        // title leaves goalTitle unchanged.
        arguments?.getInt("GoalId")?.let {
            goalId = it
        }
        arguments?.getString("GoalTitle")?.let {
            goalTitle = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.backup_content, null, false)
        binding = BackupContentBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model must be assigned before loadHistory runs, since that method reads the
        // lateinit field; scoping it to this fragment keeps it across configuration changes.
        val viewModelFactory = ViewModelFactory(goalId, 5, requireActivity().application)
        historyViewModel = ViewModelProvider(this, viewModelFactory).get(TabHistoryViewModel::class.java)

        binding.run {
            rvHistory.visibility = View.GONE
            rvHistory.addItemDecoration(DividerItemDecorator(requireActivity()))
            progressBar.visibility = View.VISIBLE

            swipeRefreshHistory.run {
                setColorSchemeColors(ContextCompat.getColor(requireActivity(), R.color.divider))
                setOnRefreshListener(HistoryTabObserver(this@HistoryTabFragment))
            }
        }

        loadHistory()
    }


}

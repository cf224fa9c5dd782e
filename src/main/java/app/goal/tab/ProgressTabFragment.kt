/*
 * Shows the progress list for the goal named in the arguments, in the same steps as the history
 * tab: bind the layout, create the view model, set up the list and refresh spinner, then load.
 * LoadLevelsTask runs on the background executor and posts a counter to a new LiveData that
 * ProgressTabObserver handles; the same observer type reloads on swipe-to-refresh.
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
import databinding.AboutContentBinding
import app.decoration.DividerItemDecorator
import executors.BackgroundExecutor
import app.gamelevel.GameLevelViewModel
import app.gamelevel.LoadLevelsTask

class ProgressTabFragment : Fragment() {

    internal lateinit var binding: AboutContentBinding
    internal lateinit var progressViewModel: GameLevelViewModel

    /**
     * Filled in onAttach, where Bundle.getInt yields 0 if the key is missing; it is private
     * because only this fragment reads it.
     */
    private var goalId: Int = 0
    internal var goalTitle: String = ""

    fun loadProgress() {
        progressViewModel.run {
            val mutableLiveData = MutableLiveData<Int>()
            BackgroundExecutor.execute(LoadLevelsTask(progressViewModel, goalId, mutableLiveData, 0))
            mutableLiveData.observe(viewLifecycleOwner, ProgressTabObserver(this@ProgressTabFragment))
                binding.run {
                    recyclerView.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    swipeRefresh.isRefreshing = false
                }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.getInt("GoalId")?.let {
            goalId = it
        }
        arguments?.getString("GoalTitle")?.let {
            goalTitle = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.about_content, null, false)
        binding = AboutContentBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Built with the default factory, so the goal id reaches only LoadLevelsTask and not the
        // view model. It must be assigned before loadProgress reads the lateinit field.
        progressViewModel = ViewModelProvider(this).get(GameLevelViewModel::class.java)

        binding.run {
            recyclerView.visibility = View.GONE
            recyclerView.addItemDecoration(DividerItemDecorator(requireActivity()))
            progressBar.visibility = View.VISIBLE
            swipeRefresh.run {
                setColorSchemeColors(ContextCompat.getColor(requireActivity(), R.color.divider))
                setOnRefreshListener(ProgressTabObserver(this@ProgressTabFragment))
            }
        }

        loadProgress()
    }
}
